/*
 * Handles the response to the feed POST started by FeedPostSessionCallback. Whatever the outcome,
 * it first clears the fragment's publishTask and dismisses the progress dialog. It then shows an
 * error toast chosen by error category, or, on success, a confirmation toast and then closes the
 * activity.
 */
package com.allevan.android.goevent.goframework.facebook;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.Response;
import com.allevan.android.goevent.goframework.managers.TextManager;

import org.json.JSONException;
import org.json.JSONObject;

final class FeedPostCallback implements Request.Callback {
    
    private FeedPostSessionCallback   outer;
    private Context                   context;
    
    
    FeedPostCallback(FeedPostSessionCallback c, Context ctx)
    {
        outer = c;
        
        context = ctx;
    }
    
    
    @Override
    public final void onCompleted(Response response)
    {
        // Clearing the task first stops a recreated view from showing the dialog again.
        outer.clickListener.fragment.publishTask = null;
        
        // The dialog is null between onDestroyView and the next onCreateView.
        if (outer.clickListener.fragment.progressDialog != null)
        {
            outer.clickListener.fragment.progressDialog.dismiss();
        }
            
        FacebookRequestError error = response.getError();
        
        if (error != null)
        {
            android.support.v4.content.a_2.showShortToast(context,
                    FacebookErrors.getErrorMessage(context, error.getCategory()),
                    "ERROR_DEFAULT");
        }
        else
        {
            JSONObject graphResponse = response.getGraphObject().getInnerJSONObject();
            
            // A missing id is only logged; the success toast and the finish still follow.
            try
            {
                graphResponse.getString("id");
            }
            catch (JSONException e)
            {
                Log.i("FacebookShareFragment",
                        "JSON error " + e.getMessage());
            }
            
            /* Display a toast for the post success. */
            android.support.v4.content.a_2.showShortToast(context,
            		TextManager.getInstance(context).getText(51608),
                    "DEFAULT_BACKGROUND");
            
            /* Get the current activity. */
            Activity activity = outer.clickListener.fragment.getActivity();
            // The fragment may already be detached when the response arrives.
            if (activity != null)
            {
                /* Close the activity. */
                activity.finish();
            }
            
        }
    }
    

}
