/*
 * Horizontal bar of equally weighted icons on the toolbar_background color; clicking an icon
 * passes its id to the ToolbarListener. attachTo adds the bar to a FrameLayout, pinned to the
 * bottom with every existing child's bottom margin raised to the bar height, or appends it to a
 * LinearLayout, but only when the bar has icons. detachFrom removes the bar and sets those margins
 * to zero. updateVisibility hides the bar when no icon is visible and, if the parent is a
 * FrameLayout, detaches it. attachTo calls the listener without a null check, so a listener has to
 * be set first, through the two-argument constructor or setListener.
 */
package com.allevan.android.goevent.gcframework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.allevan.android.goevent.goframework.managers.ColorManager;
import com.allevan.android.goevent.goframework.managers.ImageLoader;
import com.allevan.android.linkopingstadsfest.R;

public class GCToolbar extends LinearLayout implements View.OnClickListener
{
	private static String TAG = GCToolbar.class.getSimpleName();
	private ToolbarListener listener;
	
	public GCToolbar(Context context, ToolbarListener listener)
	{
		super(context);
		this.listener = listener;
		styleToolbar();
	}
	
	
	public GCToolbar(Context context, AttributeSet attr)
	{
		super(context, attr);
		styleToolbar();
	}
	
	private void styleToolbar()
	{
		this.setOrientation(HORIZONTAL);
		int backgroundColor = ColorManager.getInstance(getContext()).getColor("toolbar_background");
		this.setBackgroundColor(backgroundColor);
	}

	/**
	 * Sets the listener of the toolbar
	 * @param listener the listener that will be warned when icons are clicked
	 */
	public final void setListener(ToolbarListener listener)
	{
		this.listener = listener;
	}
	
	
	/**
	 * Adds an icon to the toolbar.
	 * 
	 * @param drawable the drawable for this icon
	 * @param toolbarId the id passed to the listener when the icon is clicked
	 * @param description the description that will be used for accessibility
	 * @return the ImageView that was created for that icon
	 */
	public final ImageView addToolbarIcon(String drawable, int toolbarId, String description)
	{
		ImageView iconAction = new ImageView(getContext());
		/*put autocolor on image*/
		iconAction.setImageDrawable(
				ImageLoader.getInstance(getContext()).
				createAutocolorDrawable(drawable, "toolbar_icon_pressed", "toolbar_icon"));
		iconAction.setScaleType(ImageView.ScaleType.CENTER);
		iconAction.setContentDescription(description);
		iconAction.setId(toolbarId);
		iconAction.setOnClickListener(this);
		iconAction.setPadding(0, 0, 0, 0);

		// Zero width with weight 1 shares the bar equally among icons; three icons on a 360-pixel
		// bar get 120 pixels each.
		LayoutParams layoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT,1);
		layoutParams.gravity = Gravity.CENTER;
		addView(iconAction, layoutParams);
		
		return iconAction;
	}
	
	
	@Override
	public void onClick(View event)
	{
		if (listener != null)
		{
			// Only the id set in addToolbarIcon reaches the listener, so icons are told apart by
			// id alone.
			listener.onIndexChanged(event.getId());
		}
	}
	

	public final void attachTo(View view)
	{
		
		if (view instanceof FrameLayout)
		{
			FrameLayout containerView = (FrameLayout) view;
			// The listener is told about the change before the icon check, so it is called even
			// when an empty bar is not added.
			listener.onToolbarChanged(this);
			// A bar without icons is never added to the container.
			if (getChildCount() > 0)
			{
				int height = getContext().getResources().getDimensionPixelSize(R.dimen.toolbar_height);
				
				int count = containerView.getChildCount();
				for (int i = 0; i < count; ++i)
				{
					// Runs before the bar is added, so only the existing children get the margin.
					// For example, with a toolbar_height of 48 pixels each child ends 48 pixels
					// above the bottom, clear of the bar.
					FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) containerView.getChildAt(i).getLayoutParams();
					params.bottomMargin = height;
				}
				
				containerView.addView(this, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, height, Gravity.BOTTOM));
			}
		}
		else if (view instanceof LinearLayout)
		{
			LinearLayout containerView = (LinearLayout) view;
			listener.onToolbarChanged(this);
			if (getChildCount() > 0)
			{
				int height = getContext().getResources().getDimensionPixelSize(R.dimen.toolbar_height);
				
				// Appended after the existing children, so no margins need to change.
				containerView.addView(this, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));
			}
		}
		else
		{
			// Any other container is left untouched and the listener is not called.
			Log.e(TAG, "Unable to add toolbar, wrong type of layout. Should be a LinearLayout or a FrameLayout.");
		}
	}
	
	public final void detachFrom(ViewGroup viewGroup)
	{
		// The bar is removed first, so the loop below only visits the remaining children. Their
		// bottom margins are set to 0, even if they had some other margin before attachTo.
		viewGroup.removeView(this);
		int count = viewGroup.getChildCount();
		for (int i = 0; i < count; ++i)
		{
			if (viewGroup instanceof FrameLayout)
			{
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) viewGroup.getChildAt(i).getLayoutParams();
				params.bottomMargin = 0;
			}
		}
	}
	
	public final void updateVisibility()
	{
		boolean containsChildren = false;
		// One visible icon is enough to keep the bar shown.
		for (int i = 0; i < getChildCount(); ++i)
			if (getChildAt(i).getVisibility() == VISIBLE)
				containsChildren = true;
		setVisibility(containsChildren ? VISIBLE : GONE);
		
		// Only a FrameLayout parent loses the bar; a LinearLayout parent keeps it as GONE. This
		// method never re-attaches the bar when icons become visible again.
		if (getParent() instanceof FrameLayout && !containsChildren)
		{
			detachFrom((ViewGroup) getParent());
		}
	}

}
