/*
 * Abstract base type with no members, state or behaviour of its own.
 */
package com.allevan.android.goevent.gcframework.util;

public abstract class AbstractUtilBase {
}
