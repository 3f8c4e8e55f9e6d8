package com.allevan.android.goevent.gcframework.util;

import android.os.Bundle;

public interface ResultCallback2 {
    /**
     * Called when the result becomes available.
     */
    void onResult(int resultCode, Bundle resultData);
}
