/*
 * Adds version gating. needsUpdate reads the installed version from the preferences, or -1 if it
 * is absent, and parses the first line of the version URL as an integer. An update is due only
 * when the server number is larger: stored 3 and server 4 gives an update, server 3 gives none.
 * Both numbers are cached for download and install, and hold NOT_UPDATED until needsUpdate runs.
 */
package com.allevan.android.goevent.goframework.ota;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

public abstract class VersionedOtaTask extends OtaTask {

	private final String versionUrl;
	private final String versionPreferenceKey;

	private int serverVersion = NOT_UPDATED;
	private int localVersion = NOT_UPDATED;

	public VersionedOtaTask(Context context, String versionUrl, String dataUrl, String versionPreferenceKey) {
		super(context, dataUrl);
		this.versionUrl = versionUrl;
		this.versionPreferenceKey = versionPreferenceKey;
	}

	@Override
	protected final boolean needsUpdate() throws IOException {
		boolean updateNeeded = false;

		int localVersion = context.getSharedPreferences("goevent", Context.MODE_PRIVATE).getInt(versionPreferenceKey, -1);

		final URL versionUrl = new URL(this.versionUrl);
		final InputStream is = versionUrl.openStream();
		final BufferedReader reader = new BufferedReader(new InputStreamReader(is), 8192);

		// An empty body or a non-numeric line throws NumberFormatException, which execute turns
		// into FAIL.
		int serverVersion = Integer.parseInt(reader.readLine());

		if (serverVersion > localVersion) {
			updateNeeded = true;
		}

		this.serverVersion = serverVersion;
		this.localVersion = localVersion;

		return updateNeeded;
	}

	protected final int getServerVersion() {
		return serverVersion;
	}

	protected final int getLocalVersion() {
		return localVersion;
	}

	protected final String getVersionPreferenceKey() {
		return versionPreferenceKey;
	}
}
