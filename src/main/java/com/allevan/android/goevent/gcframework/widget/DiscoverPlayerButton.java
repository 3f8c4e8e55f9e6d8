/*
 * Shows one of three states in one frame: a play icon, a progress spinner, or a pause or stop
 * icon. The three icons are loaded once in the constructor as pressed-state drawables from the
 * ImageLoader singleton. Each state method sets the visibility of both the image and the progress
 * bar, so the methods can be called in any order. The view starts in the play state.
 */
package com.allevan.android.goevent.gcframework.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.allevan.android.goevent.goframework.managers.ImageLoader;
import com.allevan.android.linkopingstadsfest.R;

/**
 * Play-stream-related button that we show on Discover cells.
 */
public class DiscoverPlayerButton extends FrameLayout
{
	private ImageView buttonView;
	private ProgressBar progressIndicator;
	
	private Drawable playDrawable;
	private Drawable stopDrawable;
	private Drawable pauseDrawable;
	
	public DiscoverPlayerButton(Context context, AttributeSet attrs)
	{
		// Delegates with a default style of 0.
		this(context, attrs, 0);
	}
	
	public DiscoverPlayerButton(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		
		// Makes the frame itself take the touches, so the pressed state belongs to the frame.
		setClickable(true);
		
		playDrawable = ImageLoader.getInstance(context).getAutocolorPressedDrawable("discover_featureditem_button_play");
		pauseDrawable = ImageLoader.getInstance(context).getAutocolorPressedDrawable("discover_featureditem_button_pause");
		stopDrawable = ImageLoader.getInstance(context).getAutocolorPressedDrawable("discover_featureditem_button_stop");
		
		LayoutInflater.from(getContext()).inflate(R.layout.discover_player_button, this);
		buttonView = (ImageView)findViewById(R.id.button);
		// The image copies the frame's pressed state, so its pressed-state drawable reacts when
		// the whole frame is pressed.
		buttonView.setDuplicateParentStateEnabled(true);
		progressIndicator = (ProgressBar)findViewById(R.id.progress_indicator);
		
		showPlayButton();
	}
	
	/**
	 * Shows the play button, removing the progress indicator if necessary.
	 */
	public final void showPlayButton()
	{
		// INVISIBLE rather than GONE keeps each child's layout space, so the frame does not change
		// size when the state changes.
		progressIndicator.setVisibility(INVISIBLE);
		buttonView.setVisibility(VISIBLE);
		buttonView.setImageDrawable(playDrawable);
	}
	
	/**
	 * Shows a progress indicator, removing the play button that could be there.
	 */
	public final void showProgress()
	{
		progressIndicator.setVisibility(VISIBLE);
		// The image drawable is left as it was; the next call to showPlayButton or
		// showPlaybackState replaces it.
		buttonView.setVisibility(INVISIBLE);
	}
	
	/**
	 * Shows the pause button or the stop button, removing the progress indicator if necessary.
	 */
	public final void showPlaybackState(boolean isPaused)
	{
		progressIndicator.setVisibility(INVISIBLE);
		buttonView.setVisibility(VISIBLE);
		// True shows the pause drawable and false shows the stop drawable.
		if (isPaused)
			buttonView.setImageDrawable(pauseDrawable);
		else
			buttonView.setImageDrawable(stopDrawable);
	}
	
}
