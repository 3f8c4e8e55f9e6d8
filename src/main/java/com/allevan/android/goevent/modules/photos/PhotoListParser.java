/*
 * Parses an album's photo-list XML and stores it. read builds a DOM from the stream and turns each
 * photo element's attributes into a ContentValues row, tagged with the album id and its document
 * position as sort_order. It then bulk-inserts all rows under the album's photos URI and returns
 * the resolver's insert count. Any failure while configuring or parsing surfaces as
 * WrappedIOException.
 */
package com.allevan.android.goevent.modules.photos;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.support.v4.content.a_2;

import com.allevan.android.goevent.gcframework.util.ContentStreamReader;
import com.allevan.android.goevent.gcframework.util.WrappedIOException;
import com.allevan.android.goevent.goframework.provider.Photos;

import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class PhotoListParser extends ContentStreamReader {

	/**
	 * Stored on every row and used to build the insert URI, so all parsed photos land in this one
	 * album.
	 */
	private int albumId;
	
	public PhotoListParser(int albumId) {
		this.albumId = albumId;
	}
	
	@Override
	public final int read(InputStream is, ContentResolver resolver) throws WrappedIOException {

		Document document = null;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// External entities are not resolved; parsers without these features go on as before
			try {
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException ignored) {
				// feature not supported by this parser
			}
			DocumentBuilder builder = factory.newDocumentBuilder();
			// Reads the whole stream into an in-memory DOM; closing the stream is left to the
			// caller.
			document = builder.parse(is);
		} catch (Exception e) {
			// Only the message string is passed on, not the exception itself.
			throw new WrappedIOException(e.getMessage());
		}
		
		final List<ContentValues> idList = new LinkedList<ContentValues>();
		ContentValues photos;
		
		// Matches photo elements at any depth, in document order. A document without photo
		// elements leads to a bulk insert of an empty array.
		NodeList nodeList = document.getElementsByTagName("photo");
		final int len = nodeList.getLength();
		
		for (int i = 0; i < len; i++) {
			Node node = nodeList.item(i);
			NamedNodeMap nodeMap = node.getAttributes();
			
			photos = new ContentValues();
			photos.put("goevent_id", a_2.getAttrValue(nodeMap, "id"));
			photos.put("title", a_2.getAttrValue(nodeMap, "title"));
			photos.put("author", a_2.getAttrValue(nodeMap, "copyright"));
			photos.put("image_url", a_2.getAttrValue(nodeMap, "photoURL"));
			photos.put("thumbnail_url", a_2.getAttrValue(nodeMap, "thumbnailURL"));
			photos.put("datetime", a_2.getAttrValue(nodeMap, "datetime"));
			photos.put("album_id", this.albumId);
			// The loop index becomes sort_order, which PhotoPagerFragment's loader sorts
			// ascending, so pages keep the XML order; the third photo element gets sort_order 2.
			photos.put("sort_order", i);
			idList.add(photos);
		}
		
		// Parsed photos are inserted into the content provider
		return resolver.bulkInsert(Photos.buildAlbumPhotosUri(this.albumId), idList.toArray(new ContentValues[]{}));
		
	}

}
