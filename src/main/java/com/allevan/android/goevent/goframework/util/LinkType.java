package com.allevan.android.goevent.goframework.util;

/**
 * Kind of a link, as MediaUrlClassifier recognises it; the order is the one ItemTypeMapping
 * relies on (classifyUrl returns ordinal + 1).
 */
public enum LinkType {
	/**
	 * Add new values only at the end, since codes are ordinal + 1; SOUNDCLOUD is 10.
	 */
	UNKNOWN,
	TWITTER,
	FACEBOOK,
	MYSPACE,
	DAILYMOTION,
	VIMEO,
	YOUTUBE,
	WEBSITE,
	WEBSITE2,
	SOUNDCLOUD,
	DEEZER,
	SPOTIFY,
	ALW,
	PHONE,
	MAIL,
	RDIO
}
