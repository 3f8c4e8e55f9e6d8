/*
 * Callback that receives a selected child view together with an int id.
 */
package com.allevan.android.goevent.gcframework.widget;

import android.view.View;

public interface OnChildSelectedListener {
    void onItemSelected(View child, int id);
}
