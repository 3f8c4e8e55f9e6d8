/*
 * Starts a share on click. It copies the typed message into the post args under "message",
 * replacing any earlier one, then logs in with a new FeedPostSessionCallback, which posts those
 * args.
 */
package com.allevan.android.goevent.goframework.facebook;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.allevan.android.linkopingstadsfest.R;

final class ShareClickListener implements View.OnClickListener {
    
    final FacebookShareFragment   fragment;
    final Bundle                  args;
    private FacebookManager       sessionHelper;
    
    
    ShareClickListener(FacebookShareFragment f, Bundle b, FacebookManager s)
    {
        fragment      = f;
        args          = b;
        sessionHelper = s;
    }
    
    
    @Override
    public final void onClick(View v)
    {
        // Needs the fragment's view; the text is read at click time, so edits made up to the click
        // are posted.
        EditText message = (EditText)fragment.getView().findViewById(R.id.facebook_message_value);
        
        /* Add the message to the post parameters. */
        args.putString("message", message.getText().toString());
        
        /* Login then post. */
        sessionHelper.login(fragment.getActivity(), new FeedPostSessionCallback(this, sessionHelper));
    }

}
