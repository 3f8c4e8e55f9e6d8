/*
 * Plays the video at the launching intent's data URI with standard media controls, showing a
 * progress bar until the player is ready. Three listener objects are built in the constructor and
 * attached in onCreate; they hide that bar on prepare and finish the activity on error or
 * completion. The playback position is saved in onSaveInstanceState and restored on recreation.
 * When the intent carries a metrics platform, onResume starts a timing and logs a start event, and
 * onPause ends the timing, matching the two by category and label.
 */
package com.allevan.android.goevent.modules.videoatlaunch;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.allevan.android.goevent.goframework.managers.Analytics;
import com.allevan.android.linkopingstadsfest.R;

import java.util.Locale;

public class VideoPlayerActivity extends Activity {
    private String metricsPlatform;
    private VideoView videoView;
    private MediaPlayer.OnPreparedListener preparedListener;
    private MediaPlayer.OnErrorListener errorListener;
    private MediaPlayer.OnCompletionListener completionListener;
    /**
     * Package-visible so the listener classes can hide it.
     */
    ProgressBar progressBar;
    /**
     * Read from the intent in onCreate with a default of true; when false, CompletionListener
     * cancels the exit animation.
     */
    boolean animateOnFinish;

    public VideoPlayerActivity() {
        metricsPlatform = null;
        // Listeners are created here but attached only in onCreate, once the VideoView exists.
        preparedListener = new PreparedListener(this);
        errorListener = new ErrorListener(this);
        completionListener = new CompletionListener(this);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        animateOnFinish = getIntent().getBooleanExtra("com.allevan.android.goevent.extra.ANIMATE_ON_FINISH", true);

        setContentView(R.layout.video_player);
        videoView = (VideoView)findViewById(R.id.video);
        progressBar = (ProgressBar)findViewById(R.id.progress_bar);

        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(getIntent().getData());
        videoView.requestFocus();

        // Non-null only on recreation; restores the position written by onSaveInstanceState, using
        // 0 if the key is absent.
        if(savedInstanceState != null) {
            videoView.seekTo(savedInstanceState.getInt("videoPosition", 0));
        }
        videoView.setOnErrorListener(this.errorListener);
        videoView.setOnPreparedListener(this.preparedListener);
        videoView.setOnCompletionListener(this.completionListener);
        // Null when the extra is absent, which turns off all timing and event tracking in onPause
        // and onResume.
        this.metricsPlatform = getIntent().getStringExtra("com.allevan.android.goevent.extra.METRICS_PLATFORM");
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	
    	// Clears the completion listener before stopping playback so no further completion
    	// callback reaches this activity.
    	this.videoView.setOnCompletionListener(null);
        videoView.stopPlayback();
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.videoView.pause();
        
        if (this.metricsPlatform != null )
        {
        	// A label is required: the METRICS_LABEL extra wins, otherwise the data URI string is
        	// used, and with neither nothing is recorded. Example: platform "tv" with no label
        	// extra gives category "media_video_tv" and the video URI as label.
        	if (getIntent().getData() != null || getIntent().hasExtra("com.allevan.android.goevent.extra.METRICS_LABEL"))
        	{
        		final String label = getIntent().hasExtra("com.allevan.android.goevent.extra.METRICS_LABEL") 
        				? getIntent().getStringExtra("com.allevan.android.goevent.extra.METRICS_LABEL")
        				: getIntent().getData().toString();
        		
		        // Closes the timing started in onResume with the same category, "play" action and
		        // label, so the label rules in both methods must stay identical.
		        Analytics.getInstance(VideoPlayerActivity.this).endTiming(
						String.format(Locale.US, "media_video_%s", this.metricsPlatform),
						"play", label);
        	}
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes playback each time the activity comes to the foreground, including the first
        // start after onCreate.
        this.videoView.start();
        
        if (this.metricsPlatform != null )
        {
        	if (getIntent().getData() != null || getIntent().hasExtra("com.allevan.android.goevent.extra.METRICS_LABEL"))
        	{
        		final String label =  getIntent().hasExtra("com.allevan.android.goevent.extra.METRICS_LABEL") 
        				? getIntent().getStringExtra("com.allevan.android.goevent.extra.METRICS_LABEL")
        				: getIntent().getData().toString();
        		
		        Analytics.getInstance(VideoPlayerActivity.this).startTiming(
						String.format(Locale.US, "media_video_%s", this.metricsPlatform),
						"play", label);
		        
		        Analytics.getInstance(VideoPlayerActivity.this).trackEvent(
						String.format(Locale.US, "media_video_%s", this.metricsPlatform),
						"start", label);
        	}
        }
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate through seekTo, so the key must match there.
        outState.putInt("videoPosition", videoView.getCurrentPosition());
    }
}
