package com.allevan.android.goevent.modules.ads;

import java.io.IOException;

/**
 * Extends IOException so callers that handle I/O failures also catch parse failures.
 */
public final class PubParseException extends IOException {

	/**
	 * Default constructor. It has just a single message parameter
	 * 
	 * @param message
	 *            the message associated with this pub parse exception
	 */
	public PubParseException(final String message)
	{
		super(message);
	}

	/**
	 * @return the message, followed by the cause if there is one.
	 */
	@Override
	public final String toString()
	{
		// The cause is shown only when it is set; the constructor here does not set one.
		return this.getCause() != null ? this.getLocalizedMessage() + ": "
				+ this.getCause() : this.getLocalizedMessage();
	}
}
