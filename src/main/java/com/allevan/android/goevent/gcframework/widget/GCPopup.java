/*
 * Abstract full-width popup built from the popup layout and tinted with ColorManager colors. It
 * has a clickable overlay fill layer and a rounded panel that holds an arrow image, a content
 * frame and an optional footer. The popup starts GONE. show places the arrow at a given x offset,
 * fades in the overlay and scales the panel in from the arrow. dismiss either animates out or
 * hides at once, and in both cases notifies the PopupStateListener if one is set. attachFragment
 * places a fragment in the content frame and makes it the listener; setContentId has to be called
 * first with a unique id.
 */
package com.allevan.android.goevent.gcframework.widget;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.allevan.android.goevent.goframework.managers.ColorManager;
import com.allevan.android.goevent.goframework.managers.ImageLoader;
import com.allevan.android.linkopingstadsfest.R;

public abstract class GCPopup extends FrameLayout
{
	
	/** Listener that will be notified when the popup is shown or hidden */
	private PopupStateListener listener;
	
	/** Editable content of the popup */
	private FrameLayout contentContainer;
	
	/** Footer that may or may not embed a clickable */
	private FrameLayout footerContainer;
	
	/** Whether the popup is currently shown */
	private boolean shown = false;
	
	/** How far to the right the arrow is from the left popup boundary */
	private int arrowOffset;
	/** Width of left and right margin around the popup view */
	private int popupMargin;
	
	/**
	 * Overlay taps are handed to a PopupClickListener that holds this popup.
	 */
	private OnClickListener overlayClickListener = new PopupClickListener(this);
	
	private View fillLayer, popupView;
	private ImageView arrowView;
	
	
	public GCPopup(Context context)
	{
		this(context, null);
	}
	
	
	public GCPopup(Context context, AttributeSet attr)
	{
		super(context, attr);
		// Fills the parent's width and wraps the content height.
		setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		LayoutInflater.from(context).inflate(R.layout.popup, this);
		
		// SRC_ATOP paints the popup_background color over the opaque pixels only, so each shape
		// keeps its outline. The same filter is used for the arrow and the panel, so their colors
		// match.
		PorterDuffColorFilter backgroundFilter = new PorterDuffColorFilter(ColorManager.getInstance(getContext()).getColor("popup_background"), PorterDuff.Mode.SRC_ATOP);
		
		fillLayer = findViewById(R.id.fill_layer);
		fillLayer.setBackgroundColor(ColorManager.getInstance(getContext()).getColor("popup_overlay_behind"));
		fillLayer.setOnClickListener(overlayClickListener);
		
		popupView = findViewById(R.id.popup);
		
		arrowView = (ImageView)popupView.findViewById(R.id.arrow);
		Drawable arrowDrawable = ImageLoader.getInstance(getContext()).getDesignDrawable("popupcontainer_arrow");
		arrowDrawable.setColorFilter(backgroundFilter);
		arrowView.setImageDrawable(arrowDrawable);
		
		int radius = getResources().getDimensionPixelSize(R.dimen.popup_radius_size);
		
		// Popup background
		GradientDrawable shape = new GradientDrawable();
		// The white base gets fully recolored by the SRC_ATOP filter, so the final color comes
		// from ColorManager.
		shape.setColor(Color.WHITE);
		shape.setShape(GradientDrawable.RECTANGLE);
		shape.setCornerRadius(radius);
		shape.setColorFilter(backgroundFilter);
		android.support.v4.content.a_2.setBackground(findViewById(R.id.popup_background), shape);
		
		contentContainer = (FrameLayout)popupView.findViewById(R.id.popup_content);
		footerContainer = (FrameLayout)popupView.findViewById(R.id.popup_footer);
		
		// Footer background
		GradientDrawable footerShape = new GradientDrawable();
		footerShape.setColor(Color.WHITE);
		footerShape.setShape(GradientDrawable.RECTANGLE);
		// The radii go in x/y pairs for top-left, top-right, bottom-right and bottom-left. Only
		// the bottom corners are rounded, so the footer follows the bottom edge of the panel.
		footerShape.setCornerRadii(new float[] { 0, 0, 0, 0, radius, radius, radius, radius });
		PorterDuffColorFilter footerBackgroundFilter = new PorterDuffColorFilter(ColorManager.getInstance(getContext()).getColor("popup_button_footerBackground"), PorterDuff.Mode.SRC_ATOP);
		footerShape.setColorFilter(footerBackgroundFilter);
		android.support.v4.content.a_2.setBackground(footerContainer, footerShape);
		
		// Dimen
		popupMargin = getResources().getDimensionPixelSize(R.dimen.popup_margin);
		
		// Stays hidden until show is called.
		setVisibility(GONE);
	}
	
	
	public final void setContentId(int id)
	{
		contentContainer.setId(id);
	}
	
	
	public final void attachFragment(Fragment fragment, Activity activity)
	{
		// Checks the type before the cast below, so a wrong fragment fails with a readable message
		// instead of a ClassCastException.
		if (!(fragment instanceof PopupStateListener))
			throw new RuntimeException(fragment.getClass().getSimpleName() + " does not implement GCPopupListener");
		
		// A content frame that still has its layout id means setContentId was never called. Every
		// popup inflated from this layout would share that id, so the replace call could not tell
		// the popups apart.
		if (contentContainer.getId() == R.id.popup_content)
			throw new RuntimeException("trying to attach fragment on a popup without a unique id");
		
		listener = (PopupStateListener)fragment;
		FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
		transaction.replace(contentContainer.getId(), fragment);
		// Commits even after the activity's state has been saved; a transaction made at that point
		// may be lost if the state is restored.
		transaction.commitAllowingStateLoss();
	}
	
	
	public final void addFooterView(View footer)
	{
		// The footer becomes visible with the first view added; later calls stack more views in
		// the same frame.
		footerContainer.setVisibility(VISIBLE);
		footerContainer.addView(footer);
	}
	
	
	/**
	 * Show the popup
	 */
	public final void show(int xOffset)
	{
		// The arrow's left margin is xOffset minus half the arrow's intrinsic width minus the side
		// margin. For example, an offset of 300, a width of 40 and a margin of 16 give 300 - 20 -
		// 16 = 264.
		arrowOffset = xOffset - arrowView.getDrawable().getIntrinsicWidth() / 2 - popupMargin;
		
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)arrowView.getLayoutParams();
		layoutParams.leftMargin = arrowOffset;
		
		setVisibility(VISIBLE);
		fillLayer.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.popup_background_appear));
		
		// Scales both axes from 0 to 1 around the absolute point (arrowOffset, 0), so the panel
		// grows out from the arrow's position on its top edge over 70 ms.
		ScaleAnimation appearAnimation = new ScaleAnimation(0, 1, 0, 1, arrowOffset, 0);
		appearAnimation.setDuration(70);
		
		popupView.startAnimation(appearAnimation);
		
		if (listener != null)
		{
			listener.onShow();
		}
		
		// Set after onShow, so isPopupShown still returns false inside that callback.
		shown = true;
	}
	
	
	/**
	 * Hide the popup
	 */
	public final void dismiss(boolean animate)
	{
		if (animate)
		{
			fillLayer.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.popup_background_disappear));
			
			// Reverses the appear animation around the pivot saved by the last call to show.
			ScaleAnimation disappearAnimation = new ScaleAnimation(1, 0, 1, 0, arrowOffset, 0);
			disappearAnimation.setDuration(70);
			// This branch never calls setVisibility itself; the animation listener is given this
			// popup instead.
			disappearAnimation.setAnimationListener(new PopupAnimationListener(this));
			
			popupView.startAnimation(disappearAnimation);
			
			if (listener != null)
			{
				// The listener is notified when the animation starts, not when it ends.
				listener.onHide();
			}
		}
		else
		{
			if (listener != null)
			{
				listener.onHide();
			}
			setVisibility(GONE);
		}
		
		// Cleared right away, even while the disappear animation is still running.
		shown = false;
	}
	
	
	/**
	 * Reflects the last call to show or dismiss, not the view's current visibility.
	 */
	public final boolean isPopupShown()
	{
		return shown;
	}
	
	
	public final ViewGroup getFooterContainer()
	{
		return footerContainer;
	}
	
	
	protected final ViewGroup getContentContainer()
	{
		return contentContainer;
	}
	
}
