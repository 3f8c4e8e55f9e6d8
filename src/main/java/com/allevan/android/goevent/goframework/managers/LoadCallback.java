package com.allevan.android.goevent.goframework.managers;

import java.util.List;

/**
 * An object for executing code after a schedule
 * has been loaded.
 */
public interface LoadCallback {

    /**
     * Executes code once scheduled information has been loaded.
     * @param itemList the list of retrieved days with scheduled content
     */
    public void onItemsLoaded(List<ScheduleTimes> itemList);
}
