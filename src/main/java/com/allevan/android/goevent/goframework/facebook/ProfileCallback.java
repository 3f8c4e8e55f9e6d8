/*
 * Completes the me request started by ProfileSessionCallback. On success, while the fragment still
 * has a view, it shows the user's picture. In every case it clears profileTask so a later login
 * can request again.
 */
package com.allevan.android.goevent.goframework.facebook;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.model.GraphUser;
import com.facebook.widget.ProfilePictureView;

final class ProfileCallback implements Request.GraphUserCallback {
    
    private ProfileSessionCallback     outer;
    private ProfilePictureView         pictureView;
    
    
    ProfileCallback(ProfileSessionCallback c, ProfilePictureView p)
    {
        outer       = c;
        
        pictureView = p;
    }
    
    
    @Override
    public final void onCompleted(GraphUser user, Response response)
    {
        if (response.getError() == null &&
            outer.fragment.getView() != null)
        {
            pictureView.setProfileId(user.getId());
        }
        
        /* Reset the profile task. */
        outer.fragment.profileTask = null;
    }

}
