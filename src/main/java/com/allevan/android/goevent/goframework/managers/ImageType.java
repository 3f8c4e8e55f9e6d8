/*
 * Prefixes that start each key built by ImageLoader.buildImageKey, e.g. "th" for thumbnails.
 */
package com.allevan.android.goevent.goframework.managers;

public enum ImageType
{
	THUMBNAIL ("th"),
	DETAIL_VIEW ("dt"),
	DISCOVER ("ds");

	private final String prefix;

	ImageType(String prefix)
	{
		this.prefix = prefix;
	}

	public final String getPrefix()
	{
		return prefix;
	}
}
