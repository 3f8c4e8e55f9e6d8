package com.allevan.android.goevent.goframework.util;

import android.content.Intent;

/**
 * What a link item of a detail screen opens: the intent, the link type and the link itself.
 */
public final class ActionTarget {

	public final Intent intent;
	/**
	 * A classifyUrl code, LinkType ordinal + 1.
	 */
	public final int type;
	public final String content;

	public ActionTarget(Intent intent, int type, String content) {
		this.intent = intent;
		this.type = type;
		this.content = content;
	}
}
