/*
 * Callback that receives a left menu width once it has been computed.
 */
package com.allevan.android.goevent.root.mobile;

public interface LeftMenuWidthListener
{
    void onLeftMenuWidthComputed(int width);
}
