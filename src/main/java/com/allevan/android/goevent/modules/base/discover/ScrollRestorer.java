package com.allevan.android.goevent.modules.base.discover;

/**
 * Posted after setSelection so the scroll listener comes back only once the selection has been
 * applied.
 */
final class ScrollRestorer implements Runnable {

    /** The section loading task. */
    private SectionLoader task;

    /**
     * Constructor.
     * 
     * @param task The section loading task.
     */
    ScrollRestorer(SectionLoader task) {
        this.task = task;
    }

    @Override
    public final void run() {
        // The fragment itself is the scroll listener.
        task.fragment.gridView.setOnScrollListener(task.fragment);
    }

}
