package com.allevan.android.goevent.gcframework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.allevan.android.goevent.goframework.managers.ImageLoader;
import com.allevan.android.linkopingstadsfest.R;

/**
 * Horizontal row of icon actions with equal-weight spacers between and around them, so icons
 * spread out evenly.
 */
public class GCActionzone extends LinearLayout implements View.OnClickListener
{

	private OnChildSelectedListener actionListener;


	public GCActionzone(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setOrientation(LinearLayout.HORIZONTAL);
		// The leading spacer; each later add appends an item followed by a spacer, keeping items
		// between spacers.
		addSpacer(context);
	}
	
	
	/**
	 * Adds a listener to the actions
	 * @param actionListener the listener that will be warned when actions are selected
	 */
	public final void setActionListener(OnChildSelectedListener actionListener)
	{
		this.actionListener = actionListener;
	}
	
	
	private void addSpacer(Context context)
	{
		// Zero width with weight 1 makes all spacers split the leftover width equally.
		addView(new View(context), new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
	}
	
	
	/**
	 * Appends a new action to the actionzone, using R.id.action_bar_photo as its id.
	 * @param drawable the drawable for this action
	 * @param description the description that will be used for accessibility
	 * @return the ImageView that was created for that action
	 */
	public final ImageView addIconAction(String drawable, String description)
	{
		// All actions added this way share one id, so the listener cannot tell them apart by id.
		return addIconAction(drawable, R.id.action_bar_photo, description, 0);
	}
	
	
	/**
	 * Appends an action to the actionzone
	 * @param drawable the drawable for this action
	 * @param actionId the id that will be used to identify which action was selected
	 * @param description the description that will be used for accessibility
	 * @param iconRightMargin the top and bottom padding of the icon
	 * @return the ImageView that was created for that action
	 */
	public final ImageView addIconAction(String drawable, int actionId, String description, int iconRightMargin)
	{
		ImageView iconAction = new ImageView(getContext());
		iconAction.setImageDrawable(ImageLoader.getInstance(getContext()).getAutocolorPressedDrawable(drawable));
		iconAction.setScaleType(ImageView.ScaleType.CENTER);
		iconAction.setContentDescription(description);
		iconAction.setId(actionId);
		iconAction.setOnClickListener(this);
		// Despite the parameter name, the value is used as top and bottom padding; left and right
		// stay 0.
		iconAction.setPadding(0, iconRightMargin, 0, iconRightMargin);

		LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		layoutParams.gravity = Gravity.CENTER;
		addView(iconAction, layoutParams);
		
		
		// Trailing spacer keeps the spacer-item-spacer pattern for the next addition.
		addSpacer(getContext());
		
		return iconAction;
	}


	/**
	 * Add a separator between to actions
	 */
	public final void addSeparator()
	{		
		ImageView iconAction = new ImageView(getContext());
		// The separator has no id or click listener, so it never reaches the listener.
		iconAction.setImageDrawable(ImageLoader.getInstance(getContext()).getDesignDrawable("rightmenu_actionszone_actionsseparator"));
		iconAction.setScaleType(ImageView.ScaleType.CENTER);

		LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		addView(iconAction, layoutParams);
		
		
		addSpacer(getContext());
	}


	@Override
	public void onClick(View event)
	{
		if (actionListener != null)
		{
			// Passes the clicked view and its id; with no listener set, clicks are dropped.
			actionListener.onItemSelected(event, event.getId());
		}
	}

}
