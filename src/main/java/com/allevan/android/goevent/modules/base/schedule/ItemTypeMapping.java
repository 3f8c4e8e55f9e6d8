/*
 * Builds a lookup table once, when the class is first used. The table turns a MediaUrlClassifier
 * result into the case number tested by the switches in addStreamingLinks and addSocialLinks.
 * Cases 1 to 4 belong to the streaming switch and cases 5 to 15 to the social switch. Case 16 is
 * matched by neither, so it falls to their default branches.
 */
package com.allevan.android.goevent.modules.base.schedule;

import com.allevan.android.goevent.goframework.util.LinkType;

final class ItemTypeMapping {

	/*
	 * Maps a link type (at index type - 1) to the case handled by the link
	 * switches of the detail fragment.
	 */
	static final int[] LINK_TYPE_CASES = new int[LinkType.values().length];

	static {
		// Slots that are never assigned keep Java's default of 0, which matches no case, so they
		// reach the default branch of both switches.
		try {
			// Example: a classifier result of 10 reads slot 9, giving case 1, the SoundCloud
			// branch of addStreamingLinks.
			LINK_TYPE_CASES[9] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			LINK_TYPE_CASES[10] = 2;
		} catch (NoSuchFieldError e) {
		}
		try {
			LINK_TYPE_CASES[11] = 3;
		} catch (NoSuchFieldError e) {
		}
		try {
			LINK_TYPE_CASES[15] = 4;
		} catch (NoSuchFieldError e) {
		}
		try {
			LINK_TYPE_CASES[2] = 5;
		} catch (NoSuchFieldError e) {
		}
		try {
			LINK_TYPE_CASES[3] = 6;
		} catch (NoSuchFieldError e) {
		}
		try {
			LINK_TYPE_CASES[1] = 7;
		} catch (NoSuchFieldError e) {
		}
		try {
			LINK_TYPE_CASES[4] = 8;
		} catch (NoSuchFieldError e) {
		}
		try {
			LINK_TYPE_CASES[5] = 9;
		} catch (NoSuchFieldError e) {
		}
		try {
			LINK_TYPE_CASES[6] = 10;
		} catch (NoSuchFieldError e) {
		}
		try {
			LINK_TYPE_CASES[7] = 11;
		} catch (NoSuchFieldError e) {
		}
		try {
			LINK_TYPE_CASES[8] = 12;
		} catch (NoSuchFieldError e) {
		}
		try {
			LINK_TYPE_CASES[12] = 13;
		} catch (NoSuchFieldError e) {
		}
		try {
			LINK_TYPE_CASES[13] = 14;
		} catch (NoSuchFieldError e) {
		}
		try {
			LINK_TYPE_CASES[14] = 15;
		} catch (NoSuchFieldError e) {
		}
		try {
			// A result of 1 maps to case 16, which neither switch handles, so that link gets a
			// null icon and a null category.
			LINK_TYPE_CASES[0] = 16;
		} catch (NoSuchFieldError e) {
		}
	}
}
