/*
 * Stops a pending feed post when the user cancels the progress dialog. The task is cancelled,
 * which also keeps onCreateView from reopening the dialog, and then the dialog is closed.
 */
package com.allevan.android.goevent.goframework.facebook;

import android.content.DialogInterface;

final class ProgressCancelListener implements DialogInterface.OnCancelListener {
    
    private FacebookShareFragment    fragment;
    
    
    ProgressCancelListener(FacebookShareFragment f)
    {
        fragment = f;
    }
    
    
    @Override
    public final void onCancel(DialogInterface dialog)
    {
        if (fragment.publishTask != null)
        {
            fragment.publishTask.cancel(true);
        }

        dialog.dismiss();
    }

}
