/*
 * Forwards a click to the menu's feature launcher, passing the clicked view's tag, cast to a
 * String, as the feature.
 */
package com.allevan.android.goevent.root.mobile;

import android.view.View;

final class FeatureClickListener implements View.OnClickListener {

	private LeftMenuFragment menu;
	
	FeatureClickListener(LeftMenuFragment menu) {
		this.menu = menu;
	}
	
	@Override
	public final void onClick(View v)
	{
		menu.featureListener.openFeature((String) v.getTag());
	}

}
