/*
 * Previews a feed post and publishes it to Facebook. createIntent packs the post fields into an
 * ARGS bundle. onCreateView shows the fields that are present, opens a session to load the user's
 * picture, and wires the share, cancel and progress listeners, which reach back into this
 * fragment's package-private fields. The publish flow sets publishTask and shows progressDialog,
 * completion clears the task, and cancelling the dialog cancels it. The fragment is retained, so a
 * running publish survives view recreation and its dialog is shown again.
 */
package com.allevan.android.goevent.goframework.facebook;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.RequestAsyncTask;
import com.allevan.android.goevent.deeplink.DeepLinkRouter;
import com.allevan.android.goevent.goframework.BaseGoeventFragment;
import com.allevan.android.goevent.goframework.managers.ColorManager;
import com.allevan.android.goevent.goframework.managers.TextManager;
import com.allevan.android.linkopingstadsfest.R;

import greendroid.widget.AsyncImageView;

import java.util.Arrays;
import java.util.List;

public class FacebookShareFragment
extends BaseGoeventFragment
{

    /**
     * Requested from the session before anything is posted to the feed.
     */
    static final List<String>   PUBLISH_PERMISSIONS = Arrays.asList("publish_actions");
    
    
    /**
     * Non-null while the me request for the profile picture runs; ProfileSessionCallback checks it
     * before starting another.
     */
    RequestAsyncTask            profileTask;
    
    /**
     * Set by FeedPostSessionCallback when a post starts and cleared by FeedPostCallback when it
     * completes.
     */
    RequestAsyncTask            publishTask;
    ProgressDialog              progressDialog;

    
    /**
     * Only non-empty values are stored, so an absent key leaves the matching preview view hidden.
     * The caption goes through Html.fromHtml to become plain text, and the image must be non-blank
     * after trimming, so an image of two spaces is dropped.
     */
    public static final Intent createIntent(Context context, CharSequence title, CharSequence caption,
                                            String description, String link, String image)
    {
        Class<? extends Fragment> clazz              = FacebookShareFragment.class;
        Bundle fragmentArguments    = new Bundle();

        Intent intent               = DeepLinkRouter.createIntentWithArgs(context,
                                                                          clazz,
                                                                          fragmentArguments);
        
        /* Share parameters. */
        Bundle params = new Bundle();
        
        if (TextUtils.isEmpty(title) == false)
        {
            params.putString("name", title.toString());
        }
        if (TextUtils.isEmpty(description) == false)
        {
            params.putString("description", description.toString());
        }
        if (TextUtils.isEmpty(caption) == false)
        {
            params.putString("caption", Html.fromHtml(caption.toString()).toString());
        }
        if (TextUtils.isEmpty(link) == false)
        {
            params.putString("link", link);
        }
        if (image != null && TextUtils.isEmpty(image.trim()) == false)
        {
            params.putString("picture", image);
        }
        
        // Read back under the same key in onCreateView.
        fragmentArguments.putBundle("ARGS", params);
        
        return intent;
    }

    
    @Override
    public void onCreate(Bundle icicle)
    {
        super.onCreate(icicle);

        // Retention keeps publishTask and profileTask across activity recreation; only the view
        // and the dialog are rebuilt.
        setRetainInstance(true);
    }
    
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.facebook_share, container, false);
        
        
        
        /* Post feed parameters. */
        Bundle postParams = getArguments().getBundle("ARGS");


        FacebookManager sessionHelper = FacebookManager.getInstance();
        
        // Each getString returns null for a field that createIntent left out.
        String name = postParams.getString("name");
        String caption = postParams.getString("caption");
        String description = postParams.getString("description");
        String picture = postParams.getString("picture");
        
        
        TextView title = (TextView)view.findViewById(R.id.facebook_title);
        // Each preview view is made visible only for a non-empty value.
        if (TextUtils.isEmpty(name) == false)
        {
            title.setVisibility(View.VISIBLE);
            title.setText(name);
        }
        
        TextView body = (TextView)view.findViewById(R.id.facebook_caption);
        if (TextUtils.isEmpty(caption) == false)
        {
            body.setVisibility(View.VISIBLE);
            body.setText(caption);
        }
        
        TextView subtitle = (TextView)view.findViewById(R.id.facebook_description);
        if (TextUtils.isEmpty(description) == false)
        {
            subtitle.setVisibility(View.VISIBLE);
            subtitle.setText(description);   
        }
        

        AsyncImageView image = (AsyncImageView)view.findViewById(R.id.facebook_image);
        if (TextUtils.isEmpty(picture) == false)
        {
            image.setVisibility(View.VISIBLE);
            image.a(picture);
        }

        
        /* Message. */
        EditText message = (EditText)view.findViewById(R.id.facebook_message_value);
        android.support.v4.content.a_2.dressEditText(message);

        
        /* Initialize a TextMgr. */
        TextManager textManager = TextManager.getInstance(getActivity().getApplicationContext());
    
        
        /* Share Button. */
        Button shareButton = (Button)view.findViewById(R.id.facebook_share);
        shareButton.setTextColor(ColorManager.getInstance(getActivity().getApplicationContext()).getButtonTextColors());
        android.support.v4.content.a_2.setBackground(shareButton, ColorManager.getInstance(getActivity().getApplicationContext()).getButtonBackground());
        shareButton.setText(textManager.getText(100));
        // The listener gets postParams itself, so the message it adds on click is posted with the
        // other fields.
        shareButton.setOnClickListener(new ShareClickListener(this, postParams, sessionHelper));
        
        // Opening the session at once lets ProfileSessionCallback load the profile picture before
        // the user shares.
        sessionHelper.openSession(getActivity(), new ProfileSessionCallback(this, sessionHelper, view));

       
        /* Cancel Button. */
        Button cancelButton = (Button)view.findViewById(R.id.facebook_cancel);
        cancelButton.setTextColor(ColorManager.getInstance(getActivity().getApplicationContext()).getButtonTextColors());
        android.support.v4.content.a_2.setBackground(cancelButton, ColorManager.getInstance(getActivity().getApplicationContext()).getButtonBackground());
        cancelButton.setText(textManager.getText(101));
        
        cancelButton.setOnClickListener(new CancelClickListener(this));
        

        // A new dialog is built for each view, because onDestroyView dismisses and drops the old
        // one.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(TextManager.getInstance(getActivity().getApplicationContext()).getText(121));
        progressDialog.setOnCancelListener(new ProgressCancelListener(this));
        
     
        // After recreation with a publish still running, the dialog is shown again. A finished
        // post has a null task and a cancelled one fails the second test, so neither reopens it.
        if ((publishTask != null) &&
            (publishTask.isCancelled() == false))
        {
            progressDialog.show();
        }
        

        return view;
    }

     
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        
        // The dialog belongs to the old view, so it is closed and released here; FeedPostCallback
        // checks for null before dismissing.
        if (progressDialog != null)
        {
            if (progressDialog.isShowing() != false)
            {
                progressDialog.dismiss();
            }
        }
        
        progressDialog = null;
    }
    

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        FacebookManager.getInstance();
        FacebookManager.onActivityResult2(getActivity(), requestCode, resultCode, data);
    }
    
    
    @Override
    public final String getMetricsViewName()
    {
        return "/social/facebook/share";
    }


}
