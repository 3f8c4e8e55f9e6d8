/*
 * IOException that carries an optional cause and prints as message plus cause without its class
 * name.
 */
package com.allevan.android.goevent.gcframework.util;

import java.io.IOException;

public final class WrappedIOException extends IOException {
	
	public WrappedIOException(String detailMessage) {
		super(detailMessage);
	}
	
	public WrappedIOException(String detailMessage, Throwable throwable) {
		super(detailMessage);
		initCause(throwable);
	}
	
	@Override
	public final String toString() {
		// With a cause this reads message: cause, otherwise just the message.
		return getCause() != null ? getLocalizedMessage() + ": " + getCause() : getLocalizedMessage();
	}
}
