/*
 * Handles the session events that follow a share click and leads to a POST of the click's args to
 * me/feed. onLogin posts at once when ensurePermissions returns true; otherwise nothing is posted
 * there, and onTokenUpdated posts whenever the active session is open. Logout and
 * permission-update events only show a generic error toast.
 */
package com.allevan.android.goevent.goframework.facebook;

import android.content.Context;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Session;
import com.allevan.android.goevent.goframework.managers.TextManager;

final class FeedPostSessionCallback extends SessionListener {

    /**
     * Gives access to the fragment and to the args bundle, which already holds the typed message.
     */
    final ShareClickListener   clickListener;
    
    
    FeedPostSessionCallback(ShareClickListener c, FacebookManager s)
    {
        super(s);
        
        clickListener = c;
    }

    
    @Override
    public final void onLogout(Context context)
    {
        showError(context);
    }

    
    @Override
    public final void onTokenUpdated(Context context)
    {
        Session session = Session.getActiveSession();

        if (session != null &&
            session.isOpened() == true)
        {
            postToFeed(session, context);
        }
    }

    
    @Override
    public final void onPermissionsUpdated(Context context)
    {
        showError(context);
    }


    private static void showError(Context context)
    {
        android.support.v4.content.a_2.showShortToast(context,
        		TextManager.getInstance(context).getFormattedText(50707, TextManager.getInstance(context).getText(132)),
                "ERROR_DEFAULT");
    }

    
    @Override
    public final void onLogin(Context context, Session session)
    {
        if (session != null)
        {
            if (ensurePermissions(clickListener.fragment.getActivity(), session, FacebookShareFragment.PUBLISH_PERMISSIONS) == true)
            {
                postToFeed(session, context);
            }
        }
    }
    

    private void postToFeed(Session session, Context context)
    {
        Request.Callback callback = new FeedPostCallback(this, context);

        Request request = new Request(session, "me/feed", clickListener.args, HttpMethod.POST,
                                      callback);

        // The task is stored before it runs so ProgressCancelListener can cancel it and a
        // recreated view can show the dialog again.
        clickListener.fragment.publishTask = new RequestAsyncTask(request);
        clickListener.fragment.progressDialog.show();
        clickListener.fragment.publishTask.execute();
    }

}
