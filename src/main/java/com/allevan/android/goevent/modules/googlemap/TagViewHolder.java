/*
 * Holds one picker row's label, colour swatch and image views for TagAdapter.
 */
package com.allevan.android.goevent.modules.googlemap;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class TagViewHolder
{
	public TextView text;
	public View colorView;
	public ImageView image;
}
