/*
 * Enum with three constants and no fields or methods.
 */
package com.allevan.android.goevent.goframework.managers;

public enum ViewMode {

    R,

    F,

    E
}
