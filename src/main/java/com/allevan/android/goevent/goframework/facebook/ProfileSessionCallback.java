/*
 * Handles session events for the profile area of the share screen. Only login acts: it fetches the
 * user's profile once, asks for publish permissions and shows a toast; logout, token and
 * permission updates are ignored.
 */
package com.allevan.android.goevent.goframework.facebook;

import android.content.Context;
import android.view.View;

import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Session;
import com.facebook.widget.ProfilePictureView;
import com.allevan.android.goevent.goframework.managers.TextManager;
import com.allevan.android.linkopingstadsfest.R;

final class ProfileSessionCallback extends SessionListener {

    final FacebookShareFragment   fragment;
    /**
     * The share view, searched for the profile picture widget on each login.
     */
    private View                  view;
    
    
    ProfileSessionCallback(FacebookShareFragment f, FacebookManager s, View v)
    {
        super(s);
        
        fragment         = f;
        view             = v;
    }
    
    
    @Override
    public final void onLogout(Context context)
    {

    }

    
    @Override
    public final void onTokenUpdated(Context context)
    {

    }

    
    @Override
    public final void onPermissionsUpdated(Context context)
    {

    }
    
    
    @Override
    public final void onLogin(Context context, Session session)
    {
        ProfilePictureView profile = (ProfilePictureView)view.findViewById(R.id.
                facebook_profile);
        
        /* If the profile isn't initialized. */
        if (fragment.profileTask == null &&
            profile.getProfileId() == null)
        {
            // A request starts only when none is running and the picture has no id yet, so
            // repeated logins send no duplicate requests.
            Request request = Request.newMeRequest(session,
                                                   new ProfileCallback(this, profile));
            
            fragment.profileTask = new RequestAsyncTask(request);
            fragment.profileTask.execute();
        }
        
        // Asks for publish permissions at login; FeedPostSessionCallback checks them again before
        // it posts.
        ensurePermissions(fragment.getActivity(), session, FacebookShareFragment.PUBLISH_PERMISSIONS);

        android.support.v4.content.a_2.showShortToast(context,
        		TextManager.getInstance(context).getText(101317),
                "DEFAULT_BACKGROUND");
        
    }

    
}
