/*
 * Turns an XML album list into rows for the albums provider. read parses the whole stream into a
 * DOM and visits each album element in document order. Every element with a non-empty id becomes
 * one ContentValues row. All rows go in through a single bulkInsert. Parse failures surface as
 * WrappedIOException.
 */
package com.allevan.android.goevent.modules.photos;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.support.v4.content.a_2;

import com.allevan.android.goevent.gcframework.util.ContentStreamReader;
import com.allevan.android.goevent.gcframework.util.WrappedIOException;
import com.allevan.android.goevent.goframework.provider.Albums;

import java.io.InputStream;
import java.util.LinkedList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

public final class AlbumsParser extends ContentStreamReader {
    @Override
    public final int read(final InputStream xml, final ContentResolver contentResolver) throws WrappedIOException {
        Document document = null;

        // Read xml
        try {
            // The whole stream is parsed before any row is built, so malformed XML stops the run
            // before anything is inserted.
            document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xml);
        } catch (Exception e) {
            // Only the exception message is kept; the original exception is not attached.
            throw new WrappedIOException(e.getMessage());
        }

        final LinkedList<ContentValues> albums = new LinkedList<ContentValues>();

        // Matches album elements at any depth, in document order.
        final NodeList albumList = document.getElementsByTagName("album");
        final int albumCount = albumList.getLength();
        for (int i = 0; i < albumCount; ++i) {
            final NamedNodeMap albumAttributes = albumList.item(i).getAttributes();

            final ContentValues albumContentValues = new ContentValues();

            final String albumId = a_2.getAttrValue(albumAttributes, "id");

            // Ignore entries with no ID
            if (!albumId.equals("")) {
                albumContentValues.put("goevent_id", albumId);
                albumContentValues.put("title", a_2.getAttrValue(albumAttributes, "title"));
                albumContentValues.put("subtitle", a_2.getAttrValue(albumAttributes, "subtitle"));
                albumContentValues.put("image_url", a_2.getAttrValue(albumAttributes, "image"));
                // Boolean and integer attributes are converted by a_2's typed helpers rather than
                // being stored as raw strings.
                albumContentValues.put("can_upload", a_2.getAttrBoolValue(albumAttributes, "canUpload"));
                albumContentValues.put("can_comment", a_2.getAttrBoolValue(albumAttributes, "canComment"));
                albumContentValues.put("nb_photos", a_2.getAttrIntValue(albumAttributes, "nbPhotos"));
                // The index counts every album element, including skipped ones, so gaps can
                // appear: if element 1 has no id, the stored orders are 0 and 2.
                albumContentValues.put("sort_order", i);

                albums.add(albumContentValues);
            }
        }

        // Returns the count reported by bulkInsert; an empty list still makes the call with a
        // zero-length array.
        return contentResolver.bulkInsert(Albums.contentUri, (ContentValues[]) (albums.toArray(new ContentValues[0])));
    }
}
