/*
 * Builds a vertical callout from the go_map_callout layout, gives its map_callout container a
 * custom background drawable and an accessory image, and records the default display size. The
 * static updateAlignment picks a case from a lookup table, then sets a value on the background
 * drawable and shifts the container horizontally. Those shifts use the container's measured width,
 * so they only give real offsets once the container has been measured. A layout-change listener
 * built around this view is attached to the container.
 */
package com.allevan.android.goevent.gcframework.widget;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.allevan.android.goevent.goframework.managers.ImageLoader;
import com.allevan.android.linkopingstadsfest.R;

public class CalloutView extends LinearLayout
{
	
	View calloutContainer;
	/**
	 * Starts at 2, so calling updateAlignment with 2 does nothing until some other value has been
	 * applied first.
	 */
	int alignment = 2;
	com.cyrilmottier.polaris.b arrowDrawable;
	Point screenSize;
	
	public CalloutView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		// Lets children draw outside this view's bounds, so a horizontally translated container is
		// not clipped.
		setClipChildren(false);
		
		LayoutInflater.from(getContext()).inflate(R.layout.go_map_callout, this);
		
		calloutContainer = findViewById(R.id.map_callout);
		
		arrowDrawable = new com.cyrilmottier.polaris.b(context);
		calloutContainer.setBackgroundDrawable(arrowDrawable);
		
		findViewById(R.id.title);
		findViewById(R.id.subtitle);
		
		ImageView accessory = (ImageView)findViewById(R.id.accessory);
		Drawable accessoryDrawable = ImageLoader.getInstance(getContext()).getDesignDrawable("polaris__arrow_to_right");
		accessory.setImageDrawable(accessoryDrawable);
		
		screenSize = new Point();
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getSize(screenSize);
		
		calloutContainer.addOnLayoutChangeListener(new CalloutLayoutListener(this));
	}
	
	/**
	 * Moves the arrow of the callout background and shifts the container to match the given alignment.
	 */
	static void updateAlignment(CalloutView view, int alignment)
	{
		// An alignment of 0, a value equal to the current one, or a view that has not finished
		// construction is ignored. Any other value must be at least 1 and must fit the lookup
		// table, because it is used as index alignment - 1.
		if (alignment != 0 && alignment != view.alignment && view.calloutContainer != null && view.arrowDrawable != null)
		{
			view.alignment = alignment;
			switch (CalloutAlignmentSwitchMap.alignmentCases[alignment - 1])
			{
				case 1:
					view.arrowDrawable.a(view.arrowDrawable.a());
					// The container moves right by half its measured width minus the drawable's
					// value. For example, a width of 201 and a value of 30 give 100 - 30 = 70
					// pixels.
					view.calloutContainer.setTranslationX(view.calloutContainer.getMeasuredWidth() / 2 - view.arrowDrawable.a());
					break;
				case 2:
					view.arrowDrawable.a(-2);
					// Resets any shift left by the other cases.
					view.calloutContainer.setTranslationX(0.0F);
					break;
				case 3:
					view.arrowDrawable.a(view.arrowDrawable.getBounds().width() - view.arrowDrawable.b());
					// Mirrors the first case and shifts the container left by the same amount.
					view.calloutContainer.setTranslationX(-(view.calloutContainer.getMeasuredWidth() / 2 - view.arrowDrawable.a()));
					break;
				default:
					break;
			}
		}
	}
	
	@Override
	public void setOnClickListener(final android.view.View.OnClickListener listener)
	{
		// Clicks go to the inner container, so touches on the rest of this layout do not reach the
		// listener.
		calloutContainer.setOnClickListener(listener);
	}
}
