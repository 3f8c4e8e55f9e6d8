/*
 * Runnable that calls notifyDataSetChanged on a MapListFragment's adapter; the fragment posts it
 * through its Handler.
 */
package com.allevan.android.goevent.modules.base.maps;

final class AdapterRefreshTask implements Runnable {

    private MapListFragment fragment;

    AdapterRefreshTask(MapListFragment f) {
        this.fragment = f;
    }

    @Override
    public final void run() {
        this.fragment.adapter.notifyDataSetChanged();
    }

}
