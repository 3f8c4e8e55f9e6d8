package com.allevan.android.goevent.goframework.filter;

import android.content.Context;
import android.os.AsyncTask;

import com.allevan.android.goevent.goframework.managers.Tag;
import com.allevan.android.goevent.goframework.managers.TagManager;

import java.util.ArrayList;

/**
 * Loads the tags a filter offers in the background and gives them to the source; a non-empty
 * list starts with the null "no selection" entry.
 */
public final class TagLoaderTask extends AsyncTask<Void, Void, ArrayList<Tag>> {

	private final Context context;
	private final BaseTagFilter filter;
	private final TagSource source;

	public TagLoaderTask(Context context, BaseTagFilter filter, TagSource source) {
		// Application context, so the running task holds no activity.
		this.context = context.getApplicationContext();
		this.filter = filter;
		this.source = source;
	}

	@Override
	protected final ArrayList<Tag> doInBackground(Void... params) {
		final ArrayList<Tag> tags = TagManager.getInstance(context).getTags(context, filter.getTagType(), filter.getTagQuery());
		// A null or empty result is passed on as it is.
		if (tags != null && tags.size() > 0) {
			tags.add(0, null);
		}
		return tags;
	}

	@Override
	protected final void onPostExecute(ArrayList<Tag> tags) {
		// Runs on the main thread.
		source.setTags(tags);
	}
}
