/*
 * Template for one OTA update: execute runs needsUpdate, then download, then install, and turns
 * the outcome into SUCCESS, NOT_UPDATED or FAIL. The value download returns is ignored; only
 * install's result or an exception decides the outcome.
 */
package com.allevan.android.goevent.goframework.ota;

import android.content.Context;
import android.util.Log;

import java.io.IOException;

public abstract class OtaTask {

	public static final int SUCCESS = 1;
	public static final int FAIL = -2;
	public static final int NOT_UPDATED = -1;

	protected final Context context;
	private final String dataUrl;

	public OtaTask(Context context, String dataUrl) {
		this.context = context.getApplicationContext();
		this.dataUrl = dataUrl;
	}

	public final int execute() {
		int result = NOT_UPDATED;

		try {
			if (needsUpdate()) {
				download();
				result = install();
			}
		} catch (Exception e) {
			Log.e(getLogTag(), "Error while checking the OTA. Will retry later.");
			result = FAIL;
		}

		return result;
	}

	protected final String getDataUrl() {
		return dataUrl;
	}

	protected abstract boolean needsUpdate() throws IOException;

	protected abstract int download() throws IOException;

	protected abstract int install();

	protected abstract int getOtaType();

	protected abstract String getLogTag();
}
