/*
 * Declares an empty final class with no fields or methods.
 */
package com.allevan.android.goevent.modules.timeline;

public final class TimelinePlaceholder {}
