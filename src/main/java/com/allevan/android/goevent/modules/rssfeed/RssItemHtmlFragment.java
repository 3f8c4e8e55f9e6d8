/*
 * Builds the HTML page of one RSS item from the fragment arguments: an escaped title heading, then
 * a date heading and an image paragraph only when each is non-empty, then the item's content.
 */
package com.allevan.android.goevent.modules.rssfeed;

import android.os.Bundle;
import android.text.TextUtils;

import com.allevan.android.goevent.goframework.web.WebFragment;

/**
 * One RSS item shown inline: title, date, image and the item's HTML content, from the arguments
 * RssFragment puts.
 */
public class RssItemHtmlFragment extends WebFragment {

    @Override
    protected String getContent() {
        final Bundle args = getArguments();
        final StringBuilder html = new StringBuilder();
        // The title falls back to an empty string, so the h1 is always written, even when it is
        // empty.
        html.append("<h1>").append(TextUtils.htmlEncode(args.getString("com.allevan.android.goevent.extra.RSS_ELEMENT_TITLE", ""))).append("</h1>");
        final String date = args.getString("com.allevan.android.goevent.extra.RSS_ELEMENT_DATE");
        if (!TextUtils.isEmpty(date)) {
            html.append("<h2>").append(TextUtils.htmlEncode(date)).append("</h2>");
        }
        final String image = args.getString("com.allevan.android.goevent.extra.RSS_ELEMENT_IMAGE");
        if (!TextUtils.isEmpty(image)) {
            html.append("<p><img src=\"").append(TextUtils.htmlEncode(image)).append("\" style=\"max-width:100%\" /></p>");
        }
        final String content = args.getString("com.allevan.android.goevent.extra.RSS_ELEMENT_CONTENT");
        if (!TextUtils.isEmpty(content)) {
            // Unlike the title, date and image URL, the content is appended without htmlEncode, so
            // the item's own markup renders as HTML.
            html.append(content);
        }
        return html.toString();
    }
}
