/*
 * AsyncTask that builds a themed HTML page off the main thread and delivers it to an optional
 * callback on the main thread.
 */
package com.allevan.android.goevent.gcframework.util;

import android.content.Context;
import android.os.AsyncTask;

final class HtmlLoadTask extends AsyncTask<Void, Void, String> {
	
	private ResultCallback callback;
	private Context context;
	private String source;

	public HtmlLoadTask(Context context, String source, ResultCallback callback) {
		super();
		this.context = context;
		this.source = source;
		this.callback = callback;
	}
	
	@Override
	protected final String doInBackground(Void... params) {
		// The keys map in order onto buildHtml's color parameters, from page background through
		// list cell title and text for h1 and h2.
		return HtmlBuilder.buildHtml(context, source, "view_background", "text",
				"text_link", "text_pressed", "button_text",
				"button_background", "button_text_pressed", "button_background_pressed",
				"list_cell_title", "list_cell_text");
	}
	
	@Override
	protected final void onPostExecute(String result) {
		super.onPostExecute(result);
		if (callback != null) {
			callback.onResult(result);
		}
	}
}
