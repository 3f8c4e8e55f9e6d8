/*
 * Runnable that enlarges a view's touch area by 16 dp on every side and installs it as a touch
 * delegate on a host view.
 */
package com.allevan.android.goevent.gcframework.util;

import android.content.res.Resources;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.TouchDelegate;
import android.view.View;

final class TouchAreaExpander implements Runnable {
	
	private int expandDp;
	private View delegateHost;
	private int offsetX;
	private int offsetY;
	private View target;

	/**
	 * Constructor.
	 * 
	 * @param target
	 *            The view whose touch area is expanded.
	 * @param host
	 *            The view that receives the touch delegate.
	 */
	TouchAreaExpander(View target, int offsetX, int offsetY, View host) {
		this.target = target;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.expandDp = 16;
		this.delegateHost = host;
	}

	@Override
	public final void run() {
		final Rect areaRect = new Rect();
		// The hit rect is only valid after layout, and the offsets move it from the target
		// parent's coordinates into the host's.
		target.getHitRect(areaRect);
		areaRect.offset(offsetX, offsetY);
		Resources resources = target.getContext().getResources();
		int offset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, expandDp, resources.getDisplayMetrics());;
		// At density 2.0 the 16 dp become 32 px, and the negative inset grows a 100 by 40 px rect
		// to 164 by 104.
		areaRect.inset(-offset, -offset);
		TouchDelegate touchDelegate = new TouchDelegate(areaRect, target);
		delegateHost.setTouchDelegate(touchDelegate);
	}
}
