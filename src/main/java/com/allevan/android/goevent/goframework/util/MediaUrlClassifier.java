package com.allevan.android.goevent.goframework.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Patterns;

import com.allevan.android.goevent.gcframework.widget.item.LinkListItem;
import com.allevan.android.goevent.modules.base.audio.streamingservice.deezer.DeezerUrls;
import com.allevan.android.goevent.modules.base.audio.streamingservice.rdio.RdioLinks;
import com.allevan.android.goevent.modules.base.audio.streamingservice.spotify.SpotifyLinks;

import java.util.Locale;

import greendroid.widget.a.c;

/**
 * Tells the kind of a link (social network, streaming service, website, phone, mail) and builds
 * the list item that opens it.
 */
public final class MediaUrlClassifier {

	/** classifyUrl codes of the streaming services (LinkType ordinal + 1). */
	public static final int AUDIO_SOUNDCLOUD_PLAYLIST = 10,
							AUDIO_DEEZER_PLAYLIST = 11;

	/**
	 * The link type code, LinkType ordinal + 1 (1 for an unknown or null link).
	 */
	public final int classifyUrl(String url) {
		// For example, a spotify: link gives SPOTIFY, ordinal 11, so the code is 12.
		return getStreamingServiceCode(url).ordinal() + 1;
	}

	public static LinkType getStreamingServiceCode(String url) {
		if (url == null) {
			return LinkType.UNKNOWN;
		}
		// Lower-cased with Locale.US so matching does not depend on the device language.
		final String link = url.trim().toLowerCase(Locale.US);
		// Order matters: streaming services and social sites come before the generic web check, so
		// a SoundCloud https link is not a WEBSITE.
		if (link.startsWith("spotify:") || link.contains("open.spotify.com/")) {
			return LinkType.SPOTIFY;
		} else if (DeezerUrls.isDeezerUrl(link)) {
			return LinkType.DEEZER;
		} else if (link.contains("soundcloud.com/")) {
			return LinkType.SOUNDCLOUD;
		} else if (RdioLinks.isRdioLink(link)) {
			return LinkType.RDIO;
		} else if (link.contains("twitter.com/")) {
			return LinkType.TWITTER;
		} else if (link.contains("facebook.com/") || link.contains("fb.com/")) {
			return LinkType.FACEBOOK;
		} else if (link.contains("myspace.com/")) {
			return LinkType.MYSPACE;
		} else if (link.contains("dailymotion.com/")) {
			return LinkType.DAILYMOTION;
		} else if (link.contains("vimeo.com/")) {
			return LinkType.VIMEO;
		} else if (link.contains("youtube.com/") || link.contains("youtu.be/")) {
			return LinkType.YOUTUBE;
		} else if (link.startsWith("mailto:") || Patterns.EMAIL_ADDRESS.matcher(link).matches()) {
			return LinkType.MAIL;
		} else if (link.startsWith("tel:") || Patterns.PHONE.matcher(link).matches()) {
			return LinkType.PHONE;
		} else if (link.startsWith("http://") || link.startsWith("https://") || link.startsWith("www.")) {
			return LinkType.WEBSITE;
		}
		return LinkType.UNKNOWN;
	}

	/**
	 * A link item showing the icon and the category, tagged with the ActionTarget to open; null
	 * when the url or the category is missing.
	 */
	public static c createActionItem(Context context, int type, String url, String icon, String category) {
		if (url == null || category == null) {
			return null;
		}

		final Intent intent;
		// type must be a classifyUrl code from 1 to 16. A code of 0 or above 16 throws
		// ArrayIndexOutOfBoundsException.
		switch (LinkType.values()[type - 1]) {
			case SPOTIFY:
				intent = SpotifyLinks.buildIntent(context, url);
				break;
			case RDIO:
				intent = RdioLinks.buildIntent(context, url);
				break;
			case PHONE:
				// Uses the url as given, not the lower-cased form that was classified.
				intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url.startsWith("tel:") ? url : "tel:" + url));
				break;
			case MAIL:
				intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url.startsWith("mailto:") ? url : "mailto:" + url));
				break;
			default:
				// Unknown links and web links alike open with a view intent.
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.startsWith("www.") ? "http://" + url : url));
				break;
		}

		final LinkListItem item = new LinkListItem(category, icon);
		item.setTag(new ActionTarget(intent, type, url));
		return item;
	}
}
