package com.allevan.android.goevent.root.mobile;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * ResultReceiver.send as Android does it: a receiver made with a Handler gets its result on that
 * Handler's thread (Robolectric's own shadow calls onReceiveResult on the sender's thread).
 * Registered for every test in robolectric.properties.
 */
@Implements(ResultReceiver.class)
public class PostingResultReceiver {

    @RealObject
    private ResultReceiver real;

    @Implementation
    protected void send(final int resultCode, final Bundle resultData) {
        Runnable deliver = new Runnable() {
            @Override
            public void run() {
                // onReceiveResult is protected, hence reflection.
                ReflectionHelpers.callInstanceMethod(real, "onReceiveResult",
                        ClassParameter.from(int.class, resultCode), ClassParameter.from(Bundle.class, resultData));
            }
        };
        // mHandler is ResultReceiver's private field; when set, delivery waits until that
        // Handler's looper runs, as on a device.
        Handler handler = ReflectionHelpers.getField(real, "mHandler");
        if (handler != null) {
            handler.post(deliver);
        } else {
            // Without a Handler the result arrives at once on the sender's thread.
            deliver.run();
        }
    }
}
