/*
 * Receives a string result, such as a page built by HtmlLoadTask.
 */
package com.allevan.android.goevent.gcframework.util;

public interface ResultCallback {
	void onResult(String result);
}
