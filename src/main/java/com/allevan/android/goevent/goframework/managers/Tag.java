/*
 * Immutable tag holding an id, a title and a parsed color, ordered by title.
 */
package com.allevan.android.goevent.goframework.managers;

import android.graphics.Color;

public class Tag implements Comparable {
	public final String title;
	public final int id;
	public final int color;

    @Override
    public int compareTo(Object another) {
        // Casts its argument, so comparing with a non-Tag throws ClassCastException.
        return title.compareTo(((Tag) another).title);
    }

	Tag(final int id, final String title, final String color) {
		int parsedColor = 0;

		try {
			// A null or unparsable color string leaves the color at 0.
			parsedColor = Color.parseColor(color);
		} catch (Exception ignored) {
		}
		this.color = parsedColor;

		this.title = title;
		this.id = id;
	}
}
