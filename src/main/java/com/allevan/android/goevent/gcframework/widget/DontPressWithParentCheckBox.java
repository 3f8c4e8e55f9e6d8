/*
 * Checkbox that is never focusable and drops a press while its parent is already pressed, so
 * pressing the enclosing row does not also highlight the box.
 */
package com.allevan.android.goevent.gcframework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.CheckBox;

/**
 * A simple checkbox that doesn't steal the pressed state from its parent view.
 */
public class DontPressWithParentCheckBox extends CheckBox
{
	
	public DontPressWithParentCheckBox(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setFocusable(false);
	}
	
	public DontPressWithParentCheckBox(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		setFocusable(false);
	}
	
	@Override
	public void setPressed(boolean pressed)
	{
		// Releasing the press always passes through; a press is dropped only while the parent
		// ViewGroup reports that it is pressed.
		if (!pressed || !((ViewGroup)getParent()).isPressed())
		{
			super.setPressed(pressed);
		}
	}
	
}
