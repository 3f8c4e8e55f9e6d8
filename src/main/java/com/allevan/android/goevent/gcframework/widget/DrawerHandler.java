package com.allevan.android.goevent.gcframework.widget;

import android.os.Handler;
import android.os.Message;

/**
 * handler in charge to process the incoming messages,
 * it delegate the processing to the instance of the triggering slidingdrawer
 */
final class DrawerHandler extends Handler {

    /**
     * reference to the object that triggers this handler
     */
    private MultiDirectionSlidingDrawer drawer;

    private DrawerHandler(final MultiDirectionSlidingDrawer drawer) {
        this.drawer = drawer;
    }

    DrawerHandler(final MultiDirectionSlidingDrawer drawer, final byte unused) {
        this(drawer);
    }

    /**
     * Only what code 1000 is passed on to the drawer; every other message code is dropped without
     * effect.
     */
    @Override
    public final void handleMessage(final Message m) {
        switch (m.what) {
            // qualify and delegate message
            case 1000: {
                MultiDirectionSlidingDrawer.access$2500(this.drawer);
                break;
            }
            default:
                // ignore
                break;
        }
    }
}
