/*
 * Checked exception wrapping a camera failure; the cause may be null.
 */
package com.allevan.android.goevent.modules.photobooth;

public final class CameraException extends Exception{

	public CameraException(Throwable t){
		super(t);
	}
}
