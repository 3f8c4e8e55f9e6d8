/*
 * Runs as a sync service. onHandleIntent reads the feed type and an optional ResultReceiver from
 * the intent, sends a start code, downloads the URL the feed type gives, and hands the response
 * body to read. read parses the XML with DOM, builds one ContentValues per item through the child
 * helpers, and bulk-inserts them through the content provider; the count goes back to the receiver
 * with a success code. Any status other than 200, and any Throwable, is reported to Analytics and,
 * when a receiver exists, sent with an error description.
 */
package com.allevan.android.goevent.modules.rssfeed;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;

import com.allevan.android.goevent.gcframework.database.SqliteUtils;
import com.allevan.android.goevent.gcframework.util.GCSyncService;
import com.allevan.android.goevent.goframework.managers.Analytics;
import com.allevan.android.goevent.goframework.provider.ProviderContract;

import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.LinkedList;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Background sync that fetches the RSS 2.0 feed of the given feed type, stores its items in the
 * Rss table through the content provider and reports progress to an optional receiver.
 */
public class RssService extends GCSyncService {
    private final static String TAG = RssService.class.getSimpleName();

    /**
     * RSS pubDate (RFC 822), e.g. "Mon, 05 Jan 2015 14:03:00 +0000".
     */
    private final static SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);

    public RssService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The receiver is optional; each send below is guarded by a null check, so the rows are
        // still stored when nobody listens.
        final ResultReceiver receiver = intent.getParcelableExtra("com.allevan.android.goevent.util.GCSyncService.STATUS_RECEIVER");

        if (receiver != null) {
            // Sent before any network work, so a listener can show that loading began.
            receiver.send(48879, Bundle.EMPTY);
        }

        try {
            // A missing extra leaves feedType null and getFeedKey then throws; the catch below
            // turns that into an error report.
            final FeedType feedType = (FeedType) intent.getSerializableExtra("com.allevan.android.goevent.extra.FEED_TYPE");
            final String feedUrl = feedType.getFeedKey(this);

            final HttpResponse response = getHttpClient().execute(new HttpGet(feedUrl));
            final int statusCode = response.getStatusLine().getStatusCode();
            // Only 200 counts as success; for any other status the body is not read and only the
            // code is reported.
            if (statusCode != HttpStatus.SC_OK) {
                Analytics.getInstance(this).trackException("Rss Service - HTTP response - " + statusCode);
                if (receiver != null) {
                    final Bundle b = new Bundle();
                    b.putString("com.allevan.android.goevent.util.GCSyncService.ERROR_DESCRIPTION", "Http error " + statusCode);
                    receiver.send(57005, b);
                }
            } else {
                // The feed URL doubles as the feed key that tags and identifies the stored rows.
                final int nbNewItems = read(response.getEntity().getContent(), feedUrl);
                if (receiver != null) {
                    final Bundle b = new Bundle();
                    b.putInt("com.allevan.android.goevent.extra.BUNDLE_EXTRA_NB_NEW_ITEMS", nbNewItems);
                    receiver.send(51966, b);
                }
            }
        } catch (final Throwable t) {
            // Catching Throwable routes parse, database and runtime failures here alike; the log
            // line is written only when a receiver exists, while the Analytics event is sent
            // either way.
            if (receiver != null) {
                Log.e(TAG, "An error occured while retrieving RSS feed", t);
                final Bundle b = new Bundle();
                b.putString("com.allevan.android.goevent.util.GCSyncService.ERROR_DESCRIPTION", t.toString());
                receiver.send(57005, b);
            }

            Analytics.getInstance(this).trackException("Rss Service - error - " + t.getMessage());
        }
    }

    /**
     * Turns the feed's items into Rss rows tagged with the feed's rss_type and bulk-inserts them;
     * returns the number of new rows. An item's row id comes from the feed and its guid (or link),
     * so a known item is the same row on the next sync.
     */
    private int read(InputStream is, String feedKey) throws Exception {
        final DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        try {
            // Rejecting DOCTYPE declarations blocks external entities, as the other parsers do.
            dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (final ParserConfigurationException ignored) {
            // Parser does not support this feature
        }
        final Document doc = dbf.newDocumentBuilder().parse(is);

        // Every item of one feed gets the same rss_type, the absolute hash of the feed key, so
        // rows can be selected per feed.
        final int rssType = Math.abs(feedKey.hashCode());
        final LinkedList<ContentValues> cvList = new LinkedList<ContentValues>();
        final NodeList items = doc.getElementsByTagName("item");
        for (int i = 0; i < items.getLength(); ++i) {
            final Element item = (Element) items.item(i);
            final String link = getChildText(item, "link");
            final String guid = getChildText(item, "guid");
            final String description = getChildText(item, "description");
            String image = getChildAttr(item, "media:content", "url");
            final String enclosureType = getChildAttr(item, "enclosure", "type");
            // An enclosure serves as the image only when media:content gave no url and the
            // enclosure's type starts with image/, so audio or video enclosures are skipped.
            if (image == null && enclosureType != null && enclosureType.startsWith("image/")) {
                image = getChildAttr(item, "enclosure", "url");
            }
            final String thumbnail = getChildAttr(item, "media:thumbnail", "url");

            final ContentValues cv = new ContentValues();
            // The guid is preferred; an empty or missing guid falls back to the link, so for feed
            // key F and guid G the id is (F + G).hashCode().
            cv.put("_id", (feedKey + (TextUtils.isEmpty(guid) ? link : guid)).hashCode());
            cv.put("title", getChildText(item, "title"));
            // The description's HTML is rendered to plain text and trimmed for the list subtitle.
            cv.put("subtitle", description == null ? null : Html.fromHtml(description).toString().trim());
            cv.put("content", getChildText(item, "content:encoded"));
            cv.put("content_url", link);
            // Without media:thumbnail the thumbnail reuses the image picked above, which may
            // itself be null.
            cv.put("thumbnail_url", thumbnail != null ? thumbnail : image);
            cv.put("image_url", image);
            cv.put("rss_type", rssType);
            final String pubDate = getChildText(item, "pubDate");
            if (pubDate != null) {
                try {
                    // An unparsable date is logged and the row is still stored, just without a
                    // date column.
                    cv.put("date", SqliteUtils.formatDateTime(dateFormat.parse(pubDate.trim())));
                } catch (ParseException e) {
                    Log.e(TAG, "Unable to parse RSS date " + pubDate, e);
                }
            }
            cvList.add(cv);
        }

        return getContentResolver().bulkInsert(ProviderContract.CONTENT_URI, cvList.toArray(new ContentValues[]{}));
    }

    private static Element getChild(Element parent, String name) {
        // Only direct children are scanned and the first matching element wins, unlike
        // getElementsByTagName, which also finds nested ones. Names are compared with getNodeName,
        // so prefixed names such as media:content match their literal qualified form.
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE && name.equals(n.getNodeName())) {
                return (Element) n;
            }
        }
        return null;
    }

    private static String getChildText(Element parent, String name) {
        final Element e = getChild(parent, name);
        return e == null ? null : e.getTextContent();
    }

    private static String getChildAttr(Element parent, String name, String attr) {
        final Element e = getChild(parent, name);
        // An absent attribute gives null instead of getAttribute's empty string, so callers can
        // test for null and fall back.
        return e == null || !e.hasAttribute(attr) ? null : e.getAttribute(attr);
    }
}
