/*
 * Parses a videos XML feed with the DOM parser and bulk-inserts one row per video element into the
 * Videos content provider. Each element's attributes are copied into ContentValues, elements with
 * an empty videoURL are skipped, and the inserted row count from bulkInsert is returned. A feed
 * with no usable elements leads to bulkInsert with an empty array. Any parsing failure surfaces as
 * WrappedIOException carrying only the original message.
 */
package com.allevan.android.goevent.modules.videos;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.support.v4.content.a_2;
import android.text.TextUtils;

import com.allevan.android.goevent.gcframework.util.ContentStreamReader;
import com.allevan.android.goevent.gcframework.util.WrappedIOException;
import com.allevan.android.goevent.goframework.provider.Videos;

import java.io.InputStream;
import java.util.LinkedList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class VideoXmlParser extends ContentStreamReader {

    @Override
    public final int read(
            final InputStream inputStream, final ContentResolver contentResolver) throws WrappedIOException {

        // Parsing
        Document doc;
        try {
            final DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            try {
                // Forbidding DOCTYPE declarations blocks entity declarations and external entity
                // loading; parsers without this feature throw, and parsing then goes on without
                // it.
                dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (final ParserConfigurationException ignored) {
                // Parser does not support this feature
            }
            final DocumentBuilder db = dbf.newDocumentBuilder();
            doc = db.parse(inputStream);
        } catch (final Exception e) {
            // Parse and I/O errors alike are rewrapped with only their message; the original
            // exception is not attached.
            throw new WrappedIOException(e.getMessage());
        }

        // Process videos
        final LinkedList<ContentValues> videos = new LinkedList<>();
        // getElementsByTagName searches the whole tree, so video elements at any depth are
        // collected in document order.
        final NodeList videoNodeList = doc.getElementsByTagName("video");

        for (int i = 0, count = videoNodeList.getLength(); i < count; ++i) {
            final Node v = videoNodeList.item(i);
            final NamedNodeMap atts = v.getAttributes();

            final String url = a_2.getAttrValue(atts, "videoURL");

            // Skip videos without URL
            if ( TextUtils.isEmpty(url) )
            {
                // Skipped elements still advance i, so sort_order can have gaps: if element 1 of
                // three lacks a URL, the stored orders are 0 and 2.
                continue;
            }

            final ContentValues videoValues = new ContentValues();
            videoValues.put("goevent_id", a_2.getAttrIntValue(atts, "id"));
            videoValues.put("title", a_2.getAttrValue(atts, "title"));
            videoValues.put("copyright", a_2.getAttrValue(atts, "copyright"));
            videoValues.put("video_url", url);
            videoValues.put("thumbnail_url", a_2.getAttrValue(atts, "videoThumbnail"));
            videoValues.put("datetime", a_2.getAttrValue(atts, "datetime"));
            // Keeps document order; VideosFragment's loader sorts on this column ascending.
            videoValues.put("sort_order", i);
            // Stored as 1 only on an exact match with the fixed value and 0 otherwise, including
            // when the attribute is missing; VideosAdapter shows an overlay only for 1.
            videoValues.put("hosted_by", TextUtils.equals(a_2.getAttrValue(atts, "hostedBy"), "arteliveweb") ? 1 : 0);

            videos.add(videoValues);
        }

        // Commit to content resolver
        return contentResolver.bulkInsert(Videos.contentUri, videos.toArray(new ContentValues[0]));
    }
}
