package com.allevan.android.goevent.goframework.widget;

/**
 * Posted so that the adapter and the selection are applied together on a later pass of the message
 * queue.
 */
final class SelectDateRunnable implements Runnable {

    private GODatePickerView picker;

    /**
     * @param picker
     *        The date picker whose list receives the adapter and the selection.
     */
    SelectDateRunnable(GODatePickerView picker) {

        this.picker = picker;
    }

    @Override
    public final void run() {

            this.picker.datesList.setAdapter(this.picker.adapter);
            // selectedIndex must be a valid adapter position when this runs.
            this.picker.datesList.setSelection(this.picker.selectedIndex);
    }
}
