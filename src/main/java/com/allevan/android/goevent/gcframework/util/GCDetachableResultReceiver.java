package com.allevan.android.goevent.gcframework.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.util.Log;

/**
 * Lets a host drop its callback, for example across configuration changes, without the sender
 * knowing.
 */
public class GCDetachableResultReceiver extends ResultReceiver {
	
	private static final String TAG = GCDetachableResultReceiver.class.getSimpleName();
	
	private ResultCallback2 callback;

	public GCDetachableResultReceiver(Handler handler) {
		super(handler);
	}
	
	/**
	 * Moves the receiver to a detached state.
	 */
	public final void detach() {
		callback = null;
	}
	
	/**
	 * Moves the receiver to an attached state.
	 * @param callback host callback that will receive result events
	 */
	public final void attach(ResultCallback2 callback) {
		this.callback = callback;
	}

	@Override
	protected void onReceiveResult(int resultCode, Bundle resultData) {
		// While detached, results are logged and lost, not queued.
		if (callback != null) {
			callback.onResult(resultCode, resultData);
		} else {
			Log.w(TAG, "Dropping result on floor for code " + resultCode + ": " + resultData);
		}
	}
}
