/*
 * Suffixes placed right after the item id in image keys; PHOTO_1 adds nothing.
 */
package com.allevan.android.goevent.goframework.managers;

public enum ImageVariant
{
	PHOTO_1 (""),
	PHOTO_2 ("_2");

	private String suffix;

	private ImageVariant(String suffix)
	{
		this.suffix = suffix;
	}

	public final String getSuffix()
	{
		return suffix;
	}
}
