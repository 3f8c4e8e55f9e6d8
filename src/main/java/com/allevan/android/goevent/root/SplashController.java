package com.allevan.android.goevent.root;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.ads.provider.AdProvider;
import com.allevan.android.goevent.gcframework.util.GCDetachableResultReceiver;
import com.allevan.android.goevent.goframework.managers.LanguageManager;
import com.allevan.android.goevent.modules.ads.Pub;
import com.allevan.android.linkopingstadsfest.R;

/**
 * Runs the splash and pub sequence as a state machine. States: 0 or 2 pick a pub, 1 shows the
 * splash, 3 pub on screen, 4 skip, 5 or 6 done.
 */
public final class SplashController
{
    Pub adProvider;
    public Handler handler;
    Runnable timeoutTask;
    public Activity activity = null;
    /**
     * Callers set this, then call advanceState() to process from that point.
     */
    public int state = 0;
    public GCDetachableResultReceiver resultReceiver;
    public boolean notifyPending = true;

    public SplashController()
    {
        super();

        // Created but never posted.
        new SplashDismissTask(this);

        timeoutTask = new PubTimeoutTask(this);
        handler = new Handler();
        resultReceiver = new GCDetachableResultReceiver(handler);
    }

    /**
     * Transitions out the pub view.
     */
    public final void hidePubView(boolean animate)
    {
        if(activity!=null&&((SplashHost) activity).getPubView()!=null)
        {
            // Immediately hide the pub view.
            ((SplashHost) activity).getPubView().setVisibility(View.GONE);

            // If we're allowed to animate, fade out the pub and advance state once finished.
            if(animate)
            {
                Animation fadeOutAnim = AnimationUtils.loadAnimation(activity, R.anim.fade_out);
                ((SplashHost) activity).getPubView().startAnimation(fadeOutAnim);

                // Jump to the next state after the animation has completed.
                handler.postDelayed( new StateRunner(this), fadeOutAnim.getDuration());
            }
        }
    }

    /**
     * Advances state and processes the next state.
     */
    public final void advanceState()
    {
        // Loops so that one state can hand straight off to the next; a null activity stops all
        // processing.
        while(activity!=null)
        {
            int lang = LanguageManager.getInstance(activity).getSelectedIndex();

            AdProvider pub = AdProvider.getInstance(activity);

            switch(state)
            {
                case 0:
                    // fall through..
                case 2:
                {
                    // The empty literal makes this condition always false, so state 0 or 2 breaks
                    // out to the final state.
                    if(!TextUtils.isEmpty(""))
                    {
                        // Next pub to display.
                        adProvider = pub.getPub(lang);

                        if(adProvider!=null)
                        {
                            // Qualify and grab the bitmap from adapter.
                            Bitmap bitmap = adProvider.loadBitmap(activity, lang);

                            if(bitmap!=null)
                            {
                                // Inflate the imageview within the stub inside the splashscreen.
                                ImageView pubImg = (ImageView) ((SplashHost) activity).inflatePubView().findViewById(R.id.pub_img);

                                // Set the pub as delivered.
                                pub.markShown(adProvider, lang);

                                pubImg.setOnClickListener(new PubClickHandler(this, pub, lang));

                                // Show the bitmap in the image view.
                                pubImg.setImageBitmap(bitmap);

                                // Show the pub, and post a delayed runnable in case
                                // the user doesn't click through the pub.
                                state = 3;
                                // The timeout moves to state 4 and fades out the pub unless a
                                // click removes it first.
                                handler.postDelayed(timeoutTask, pub.getDisplayDuration());
                                return;
                            }
                        }
                        state = 4;
                        // No pub or no bitmap, so the loop re-enters at state 4 and goes straight
                        // to completion.
                        continue;
                    }
                    break;
                }
                case 1:
                {
                    // Inflate the splashscreen if it isn't shown yet.
                    if(((SplashHost) activity).getSplashscreenView()==null)
                    {
                        ((SplashHost) activity).inflateSplashscreenView();
                    }
                    return;
                }
                case 3:
                {
                    // Re-entering state 3 with the view already present is a no-op.
                    if(((SplashHost) activity).getPubView()==null)
                    {
                        // If we have a pub to display, inflate it..
                        // otherwise, a problem occurred and we need to reset the state again.
                        if(adProvider!=null)
                        {
                            // Show the pub view using the stub defined by the splashscreen.
                            View pubView = ((SplashHost) activity).inflatePubView();

                            // Qualify and grab the bitmap from adapter.
                            Bitmap bitmap = adProvider.loadBitmap(activity, lang);

                            if(bitmap!=null)
                            {
                                // Inflate the imageview within the stub inside the splashscreen.
                                ImageView pubImg = (ImageView) pubView.findViewById(R.id.pub_img);

                                pub.markShown(adProvider, lang);

                                pubImg.setOnClickListener(new PubTapHandler(this, pub, lang));

                                // Show the bitmap in the image view.
                                pubImg.setImageBitmap(bitmap);
                            }
                            return;
                        }
                        state = 4;
                        continue;
                    }
                    return;
                }
                case 4:
                {
                    // Skip directly to the final state.
                    break;
                }
                case 5:
                    state = 6;
                    continue;
                case 6:
                    if(notifyPending)
                    {
                        ((SplashHost) activity).onAllStateProcessed();
                        notifyPending = false;
                    }
                    return;
                default:
                    return;
            }
            // Reached through a break, from states 0, 2 and 4, and falls into the completion state
            // on the next loop pass.
            state = 6;
        }
    }
}
