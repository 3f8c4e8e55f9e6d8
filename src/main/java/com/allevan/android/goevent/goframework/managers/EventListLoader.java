package com.allevan.android.goevent.goframework.managers;

import android.content.Context;
import android.os.AsyncTask;

import com.allevan.android.goevent.goframework.filter.EventFilter;
import com.allevan.android.goevent.modules.base.audio.AudioScheduleManager;

import java.util.List;

/**
 * Loads the schedule dates for a filter in a background thread
 * and hands them to a callback.
 */
public final class EventListLoader extends AsyncTask<Void, Void, List<ScheduleTimes>> {

    private final AudioScheduleManager audioLoader;
    private final EventFilter filter;
    private final LoadCallback callback;

    /**
     * Retrieves the dates for the filter.
     *
     * @param params unused
     * @return the list of {@link ScheduleTimes}.
     */
    @Override
    protected final List<ScheduleTimes> doInBackground(Void... params) {
        // Runs on a worker thread, so getDates must not touch the UI.
        return audioLoader.getDates(filter);
    }

    @Override
    protected final void onPostExecute(List<ScheduleTimes> itemList) {
        // The callback runs on the main thread, after the background work finishes.
        super.onPostExecute(itemList);
        // return the data
        callback.onItemsLoaded(itemList);
    }

    public EventListLoader(Context context, EventFilter filter, LoadCallback callback) {
        audioLoader = AudioScheduleManager.getInstance(context);
        this.filter = filter;
        this.callback = callback;
    }
}
