/*
 * Maps a Facebook request error category to a user-facing message taken from TextManager.
 */
package com.allevan.android.goevent.goframework.facebook;

import android.content.Context;
import android.util.Log;

import com.facebook.FacebookRequestError;
import com.allevan.android.goevent.goframework.managers.TextManager;

public class FacebookErrors
{

    private static final String TAG = FacebookErrors.class.getSimpleName();
    
    
    public static String getErrorMessage(Context context, FacebookRequestError.Category category)
    {
        String message;
        
        TextManager tm = TextManager.getInstance(context);

        // Authentication, bad request, client, server and permission errors all get text 50707
        // formatted with text 132, and permission errors are also logged. Any other category gets
        // text 112.
        switch (category)
        {
            case AUTHENTICATION_RETRY:
            case AUTHENTICATION_REOPEN_SESSION:
            case BAD_REQUEST: 
            case CLIENT:
            case SERVER:
                message = TextManager.getInstance(context).getFormattedText(50707, 
                        TextManager.getInstance(context).getText(132));
                break;
            case PERMISSION: 
                Log.e(TAG, "Unable to get the right permission!"); 
                message = TextManager.getInstance(context).getFormattedText(50707,
                        TextManager.getInstance(context).getText(132));
                break;
            default: 
                message = tm.getText(112);
                break;
        }
        
        return message;
    }
}
