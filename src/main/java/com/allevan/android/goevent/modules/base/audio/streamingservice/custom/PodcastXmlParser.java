/*
 * Turns a playlist XML stream into audio tracks. The stream is parsed into a DOM with external
 * entities and external DTD loading turned off. Then every music element, at any depth and in
 * document order, becomes one track whose fields come from that element's attributes. No state is
 * kept between calls.
 */
package com.allevan.android.goevent.modules.base.audio.streamingservice.custom;

import com.allevan.android.goevent.gcframework.util.AbstractUtilBase;
import com.allevan.android.goevent.gcframework.util.WrappedIOException;
import com.allevan.android.goevent.goframework.audio.AudioType;
import com.allevan.android.goevent.goframework.audio.GOAudioTrackItem;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The {@link PodcastXmlParser} parses tracks from an XML stream.
 */
public final class PodcastXmlParser extends AbstractUtilBase {
	
	/** 
	 * Constructor.
	 */
	public PodcastXmlParser() {
	}
	
	/**
	 * Return a list of tracks composed from an xml stream
	 * @param url The playlist url.
	 * @param xml The xml stream.
	 * @return A list of tracks.
	 */
	public static ArrayList<GOAudioTrackItem> parseTracks(String url, InputStream xml) throws WrappedIOException {
		Document doc;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			factory.setExpandEntityReferences(false);
			doc = factory.newDocumentBuilder().parse(xml);
		} catch (Exception e) {
			// Any failure in setting features, building the parser or parsing is rethrown as
			// WrappedIOException carrying only the message text.
			throw new WrappedIOException(e.getMessage());
		}
		ArrayList<GOAudioTrackItem> tracks = new ArrayList<GOAudioTrackItem>();
		// A document with no music elements yields an empty list rather than an error.
		org.w3c.dom.NodeList nodes = doc.getElementsByTagName("music");
		int size = nodes.getLength();
		
		for (int i = 0; i < size; i++) {
			Node node = nodes.item(i);
			NamedNodeMap attributes = node.getAttributes();
			// Each track is typed as a playlist item and keeps the playlist url it came from.
			GOAudioTrackItem track = new GOAudioTrackItem(AudioType.AudioTypePlaylist, url);
			track.setTitle(android.support.v4.content.a_2.getAttrValue(attributes, "title"));
			track.setSubtitle(android.support.v4.content.a_2.getAttrValue(attributes, "subtitle"));
			track.setStreamUrl(android.support.v4.content.a_2.getAttrValue(attributes, "url"));
			// The url attribute serves as both the stream address and the track identifier.
			track.setIdentifier(android.support.v4.content.a_2.getAttrValue(attributes, "url"));
			track.setArtworkUrl(android.support.v4.content.a_2.getAttrValue(attributes, "thumbnail"));
			track.setDuration(android.support.v4.content.a_2.getAttrIntValue(attributes, "duration"));
			
			tracks.add(track);
		}
		return tracks;
	}
}
