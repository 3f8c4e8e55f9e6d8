/*
 * Checked exception that carries a title and subtitle for display alongside its message;
 * AbstractAudioPlaylistService reports these with error id 900.
 */
package com.allevan.android.goevent.modules.base.audio;

public final class PlaylistException extends Exception {

    private final String	errorTitle;
    private final String	errorSubtitle;

    public PlaylistException(final String aMessage, final String anErrorTitle,
	    final String anErrorSubtitle) {
	super(aMessage);

	this.errorTitle = anErrorTitle;
	this.errorSubtitle = anErrorSubtitle;
    }

    public final String getErrorTitle() {
	return this.errorTitle;
    }

    public final String getErrorSubtitle() {
	return this.errorSubtitle;
    }

}
