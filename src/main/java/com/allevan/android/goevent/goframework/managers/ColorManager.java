/*
 * Turns named theme colours into colour state lists and state-dependent drawables for buttons,
 * list dividers and other views. The singleton resolves every colour once at construction, mapping
 * each ResourceIds field name to its colour. getColor answers all later lookups from that map. The
 * builders combine those colours with shapes from createRoundedShape or createOutlineShape. Colour
 * state lists are cached by their colour values through weak references. They are shared while
 * still in use and rebuilt after collection or after onAttach clears the cache.
 */
package com.allevan.android.goevent.goframework.managers;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;
import android.widget.ListView;

import com.allevan.android.color.ResourceIds;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Locale;

public final class ColorManager implements ContextAware {
	private static ColorManager instance;
	
	private Context context;
	/**
	 * Colour for each ResourceIds field name; written only in the constructor and never reloaded.
	 */
	private final HashMap<String, Integer> colorValues;
	/**
	 * Keys are the dash-joined colour values of a list, so requests with different key names but
	 * equal colours share one entry.
	 */
	private final HashMap<String, WeakReference<ColorStateList>> colorStateCache;
	
	public static ColorManager getInstance(Context context) {
		if (instance == null) {
			instance = new ColorManager(context);
		}
		
		return instance;
	}
	
	private ColorManager(Context context) {
		colorStateCache = new HashMap<String, WeakReference<ColorStateList>>();
		colorValues = new HashMap<String, Integer>();
		
		this.context = context.getApplicationContext();
		if (this.context == null) {
			this.context = context;
		}
		
		// Each declared field of ResourceIds is read as a static int colour resource ID and
		// resolved. A field that cannot be read or resolved maps to 0, the same value getColor
		// returns for unknown keys.
		Field[] fields = ResourceIds.class.getDeclaredFields();
		String[] keys = new String[fields.length];
		int[] colors = new int[fields.length];
		
		for (int i=0; i<fields.length; ++i) {
			keys[i] = fields[i].getName();
			try {
				colors[i] = context.getResources().getColor(fields[i].getInt(null));
			} catch (Exception e) {
				colors[i] = 0;
			}
		}
					
		for (int i=0; i<fields.length; ++i) {
			colorValues.put(keys[i], colors[i]);
		}
	}

	public final int getColor(String key) {
		// A null or unknown key yields 0, which getColorStateList then treats as an absent state.
		return key != null && colorValues.containsKey(key) ? colorValues.get(key).intValue() : 0;
	}
	
	public final void applyDivider(ListView listView) {
		applyDivider(listView, "list_cell_separator");
	}
	
	public final void applyDivider(ListView listView, String key) {
		// The divider is inset by the cell padding on the left and right only, and its height
		// comes separately from divider_height.
		listView.setDivider(new InsetDrawable(createRoundedShape(getColor(key), 0, false), 
				context.getResources().getDimensionPixelSize(com.allevan.android.linkopingstadsfest.R.dimen.cell_padding),
				0, 
				context.getResources().getDimensionPixelSize(com.allevan.android.linkopingstadsfest.R.dimen.cell_padding), 
				0));

		listView.setDividerHeight(context.getResources().getDimensionPixelSize(com.allevan.android.linkopingstadsfest.R.dimen.divider_height));
	}
	
	public final ColorStateList getButtonTextColors() {
		int color = getColor("button_text");
		int pressed = getColor("button_text_pressed");
		int disabled = getColor("button_text_disabled");
		// The cache key is the three resolved colours joined by dashes, so any names that resolve
		// to the same colours reuse one list while it is still held elsewhere.
		String cacheKey = String.format(Locale.US, "%d-%d-%d", color, pressed, disabled);
		
		WeakReference<ColorStateList> colorStateListRef = colorStateCache.get(cacheKey);
		if (colorStateListRef != null) {
			ColorStateList colorStateList = colorStateListRef.get();
			if (colorStateList != null) {
				return colorStateList;
			}
		}
		
		// A ColorStateList uses the first spec that matches, so disabled must come before pressed
		// and the wildcard default must come last.
		int states[][] = new int[][] {
				new int[] { -android.R.attr.state_enabled }, // disabled
				new int[] { android.R.attr.state_pressed }, // pressed
				StateSet.WILD_CARD // default
		};
		int colors[] = new int[] {
				disabled,
				pressed,
				color
		};
		ColorStateList colorStateList = new ColorStateList(states, colors);
		colorStateCache.put(cacheKey, new WeakReference<ColorStateList>(colorStateList));
		
		return colorStateList;
	}
	
	public final Drawable getButtonBackground() {
		return createStateDrawable("button_background", "button_background_pressed", "button_background_selected", "button_background_disabled", GradientDrawable.RECTANGLE, true);
	}
	
	public final Drawable getOutlinedButtonBackground() {
		// Uses the same colour keys as getButtonBackground but builds filled ovals with no corner
		// radius.
		return createStateDrawable("button_background", "button_background_pressed", "button_background_selected", "button_background_disabled", GradientDrawable.OVAL, false);
	}
	
	public final Drawable createStateDrawable(String key, String keyPressed, String keyFocused, String keyDisabled, int shape, boolean rounded) {
		// States are added in priority order because StateListDrawable picks the first matching
		// entry. A null keyDisabled leaves disabled views on the pressed, focused or default
		// shape.
		StateListDrawable drawable = new StateListDrawable();
		
		// disabled
		if (keyDisabled != null) {
			drawable.addState(new int[] { -android.R.attr.state_enabled }, createRoundedShape(getColor(keyDisabled), shape, rounded));
		}
		
		// pressed
		drawable.addState(new int[] { android.R.attr.state_pressed }, createRoundedShape(getColor(keyPressed), shape, rounded));
		
		// focused or selected
		drawable.addState(new int[] { android.R.attr.state_focused }, createRoundedShape(getColor(keyFocused), shape, rounded));
		drawable.addState(new int[] { android.R.attr.state_selected }, createRoundedShape(getColor(keyFocused), shape, rounded));
		
		// default
		drawable.addState(StateSet.WILD_CARD, createRoundedShape(getColor(key), shape, rounded));
		
		return drawable;
	}
	
	public final Drawable getPlainButtonBackground() {
		// Uses the same state order as createStateDrawable, but every state is a transparent
		// rounded rectangle whose stroke carries the state colour.
		StateListDrawable drawable = new StateListDrawable();
		
		// disabled
		drawable.addState(new int[] { -android.R.attr.state_enabled }, createOutlineShape(getColor("button_background_disabled")));
		
		// pressed
		drawable.addState(new int[] { android.R.attr.state_pressed }, createOutlineShape(getColor("button_background_pressed")));
		
		// focused or selected
		drawable.addState(new int[] { android.R.attr.state_focused }, createOutlineShape(getColor("button_background_selected")));
		drawable.addState(new int[] { android.R.attr.state_selected }, createOutlineShape(getColor("button_background_selected")));
		
		// default
		drawable.addState(StateSet.WILD_CARD, createOutlineShape(getColor("button_background")));
		
		return drawable;
	}
	
	public final ColorStateList getColorStateList(String key) {
		return getColorStateList(key, null, null);
	}
	
	public final ColorStateList getColorStateList(String key, String keyPressed) {
		return getColorStateList(key, keyPressed, null);
	}
	
	public final ColorStateList getColorStateList(String key, String keyPressed, String keySelected) {
		if (key == null) {
			return null;
		}
		
		int color = getColor(key);
		int pressed = getColor(keyPressed);
		int selected = getColor(keySelected);
		// the pressed color is also used for the focused state
		int focused = getColor(keyPressed);
		// Unlike getButtonTextColors, the key has four parts, with focused always equal to
		// pressed.
		String cacheKey = String.format(Locale.US, "%d-%d-%d-%d", color, pressed, selected, focused);
		
		WeakReference<ColorStateList> colorStateListRef = colorStateCache.get(cacheKey);
		if (colorStateListRef != null) {
			ColorStateList colorStateList = colorStateListRef.get();
			if (colorStateList != null) {
				return colorStateList;
			}
		}
		
		int[][] states;
		int[] colors;
		
		// A state is included only when its colour is non-zero, so a null or unknown key drops
		// that state. For example, key and keySelected set with keyPressed null yields just the
		// selected and default entries, in that order.
		if (pressed != 0) {
			if (selected != 0) {
				if (focused != 0) {
					states = new int[][] {
							new int[] { android.R.attr.state_pressed }, // pressed
							new int[] { android.R.attr.state_selected }, // selected
							new int[] { android.R.attr.state_focused }, // focused
							StateSet.WILD_CARD // default
					};
					colors = new int[] {
							pressed, 
							selected, 
							focused,
							color
					};
				} else {
					states = new int[][] {
							new int[] { android.R.attr.state_pressed }, // pressed
							new int[] { android.R.attr.state_selected }, // selected
							StateSet.WILD_CARD // default
					};
					colors = new int[] {
							pressed, 
							selected, 
							color
					};
				}
			} else {
				if (focused != 0) {
					states = new int[][] {
							new int[] { android.R.attr.state_pressed }, // pressed
							new int[] { android.R.attr.state_focused }, // focused
							StateSet.WILD_CARD // default
					};
					colors = new int[] {
							pressed, 
							focused,
							color
					};
				} else {
					states = new int[][] {
							new int[] { android.R.attr.state_pressed }, // pressed
							StateSet.WILD_CARD // default
					};
					colors = new int[] {
							pressed, 
							color
					};
				}
			}
		} else {
			if (selected != 0) {
				if (focused != 0) {
					states = new int[][] {
							new int[] { android.R.attr.state_selected }, // selected
							new int[] { android.R.attr.state_focused }, // focused
							StateSet.WILD_CARD // default
					};
					colors = new int[] {
							selected, 
							focused, 
							color
					};
				} else {
					states = new int[][] {
							new int[] { android.R.attr.state_selected }, // selected
							StateSet.WILD_CARD // default
					};
					colors = new int[] {
							selected, 
							color
					};
				}
			} else {
				if (focused != 0) {
					states = new int[][] {
							new int[] { android.R.attr.state_focused }, // focused
							StateSet.WILD_CARD // default
					};
					colors = new int[] {
							focused, 
							color
					};
				} else {
					states = new int[][] {
							StateSet.WILD_CARD // default
					};
					colors = new int[] {
							color
					};
				}
			}
		}
		
		ColorStateList colorStateList = new ColorStateList(states, colors);
		colorStateCache.put(cacheKey, new WeakReference<ColorStateList>(colorStateList));
		
		return colorStateList;
	}
	
	public final StateListDrawable getStateDrawable(String key, String keyPressed) {
		// Passing null as the third key leaves only the pressed, focused and default states.
		return buildStateDrawable(key, keyPressed, null);
	}
	
	/**
	 * keyPressedAndSelected colours both the disabled state and the selected-but-not-pressed
	 * state, while keyPressed colours pressed-but-not-selected and focused. A view that is both
	 * pressed and selected matches neither of the first two. It falls to focused when focused,
	 * otherwise to the key default.
	 */
	public final StateListDrawable buildStateDrawable(String key, String keyPressed, String keyPressedAndSelected) {
		if (key == null) {
			return null;
		}
		
		StateListDrawable drawable = new StateListDrawable();
		
		// disabled
		if (keyPressedAndSelected != null) {
			drawable.addState(new int[] { -android.R.attr.state_enabled }, createRoundedShape(getColor(keyPressedAndSelected), GradientDrawable.RECTANGLE, false));
		}
		
		// pressed
		if (keyPressed != null) {
			drawable.addState(new int[] { android.R.attr.state_pressed, -android.R.attr.state_selected }, createRoundedShape(getColor(keyPressed), GradientDrawable.RECTANGLE, false));
		}
		
		// selected
		if (keyPressedAndSelected != null) {
			drawable.addState(new int[] { android.R.attr.state_selected, -android.R.attr.state_pressed }, createRoundedShape(getColor(keyPressedAndSelected), GradientDrawable.RECTANGLE, false));
		}
		
		// focused
		if (keyPressed != null) {
			drawable.addState(new int[] { android.R.attr.state_focused }, createRoundedShape(getColor(keyPressed), GradientDrawable.RECTANGLE, false));
		}
		
		// default
		drawable.addState(StateSet.WILD_CARD, createRoundedShape(getColor(key), GradientDrawable.RECTANGLE, false));
		
		return drawable;
	}
	
	@Override
	public final void onAttach(Context context) {
		// Only the state list cache is emptied; colour values read in the constructor stay as they
		// were.
		colorStateCache.clear();
	}
	
	private GradientDrawable createRoundedShape(int color, int shape, boolean hasRoundedCorners) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(color);
		drawable.setShape(shape);
		
		if(hasRoundedCorners) {
			// The corner radius is applied only when requested.
			drawable.setCornerRadius(context.getResources().getDimensionPixelSize(com.allevan.android.linkopingstadsfest.R.dimen.button_radius_size));
		}
		
		return drawable;
	}
	
	private Drawable createOutlineShape(int color) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(Color.TRANSPARENT);
		drawable.setShape(GradientDrawable.RECTANGLE);
		// Stroke width and corner radius come from dimension resources, while the fill stays
		// transparent so only the outline shows the colour.
		drawable.setStroke(context.getResources().getDimensionPixelSize(com.allevan.android.linkopingstadsfest.R.dimen.stroke_button_size), color);
		drawable.setCornerRadius(context.getResources().getDimensionPixelSize(com.allevan.android.linkopingstadsfest.R.dimen.button_radius_size));
		
		return drawable;
	}
}
