/*
 * Decides, by package name, whether a resolved app becomes a share target.
 */
package com.allevan.android.goevent.goframework.share;

public interface PackageFilter {
	
	boolean accepts(String packageName);
}
