/*
 * Holds three lists for the timeline: groups of items, flat items and headers. The getters return
 * the live lists, so headers, which have no add method, are added through getHeaders().
 */
package com.allevan.android.goevent.modules.timeline;

import java.util.ArrayList;
import java.util.List;

public final class TimelineItemList {
    private List<List<Object>> groups;
    private List<Object> items;
    private List<Object> headers;

    public TimelineItemList() {
        groups = new ArrayList<List<Object>>();
        items = new ArrayList<Object>();
        headers = new ArrayList<Object>();
    }

    public final boolean isEmpty() {
        // True when any one of the three lists is null or empty; for example, items and groups
        // filled but no headers still counts as empty.
        return groups == null || groups.size() == 0 || items == null || items.size() == 0 || headers == null || headers.size() == 0;
    }

    public final List<Object> getItems() {
        return items;
    }

    public final int itemCount() {
        return items.size();
    }

    public final void addItem(Object item) {
        items.add(item);
    }

    public final List<Object> getHeaders() {
        return headers;
    }

    public final List<List<Object>> getGroups() {
        return groups;
    }

    public final int groupCount() {
        return groups.size();
    }

    public final void addGroup(List<Object> group) {
        groups.add(group);
    }
}
