/*
 * Builds a PubRotation from pub XML: the root element supplies the display time, each pub element
 * becomes a Pub with its ID and weight, and each element child adds a per-language file name and
 * image name. Screen density decides which image attribute feeds the image name. Any failure, from
 * XML syntax to a missing or non-numeric attribute, surfaces as a PubParseException carrying only
 * the original message.
 */
package com.allevan.android.goevent.modules.ads;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class PubXmlParser {

	/**
	 * Parses a pub.xml file.
	 * 
	 * @param inputStream
	 *            the input stream of the pub.xml file.
	 * @return a new PubRotation instance.
	 * @throws PubParseException
	 */
	public static PubRotation parse2(final InputStream inputStream, final Context context)
			throws PubParseException {

		final DisplayMetrics metrics = new DisplayMetrics();
		final WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
				
		// densityDpi is read once up front; 160 is the medium-density value, so only screens at or
		// below it prefer image_mdpi.
		wm.getDefaultDisplay().getMetrics(metrics);
		
		int dpi = metrics.densityDpi;
		
		Document dom;

		try {
			final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Refuse DOCTYPE declarations, and with them external entities,
			// where the parser supports it
			try {
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (final ParserConfigurationException ignored) {
			}
			final DocumentBuilder builder = factory
					.newDocumentBuilder();
			// Parse errors are rewrapped with their message alone; the cause is not attached.
			dom = builder.parse(inputStream);

		} catch (final Exception ex) {
			throw new PubParseException(ex.getMessage());
		}

		// Retrieve the doc element (el)
		final Element el = dom.getDocumentElement();
		try {

			// Retrieve display time
			final int displayTime;
			displayTime = Integer.valueOf(el.getAttribute("displayTime"));
			Integer.valueOf(el.getAttribute("timeBetweenDisplays"));

			// Parse the pub
			final PubRotation result = new PubRotation(displayTime);

			/**
			 * Retrieve all pubs
			 */
			final NodeList list = dom.getElementsByTagName("pub");
			Node node;
			NamedNodeMap attributes;
			NodeList children;
			Pub pub;

			// getElementsByTagName finds pub elements at any depth, in document order, and each
			// Pub is added to the rotation before its languages are read.
			for (int i = 0; i < list.getLength(); i++) {
				node = list.item(i);

				attributes = node.getAttributes();
				final int pubId = Integer.valueOf(attributes.getNamedItem("id")
						.getNodeValue());
				final int weight = Integer.valueOf(attributes
						.getNamedItem("weight").getNodeValue());

				pub = new Pub(pubId, weight);
				result.addPub(pub);

				children = node.getChildNodes();
				for (int k = 0; k < children.getLength(); k++) {
					node = children.item(k);
					// Every element child must carry a numeric lang attribute; a missing one makes
					// getNamedItem return null and the resulting exception aborts the whole parse.
					if (node.getNodeType() == Node.ELEMENT_NODE) {

						attributes = node.getAttributes();
						final int languageId = Integer.valueOf(attributes
								.getNamedItem("lang").getNodeValue());

						// Retrieve the current filename
						String fileName = null, newFileName = null;
						// Example: at 120 dpi with both attributes the image name is the
						// image_mdpi value and the file name the image_hdpi value; at 240 dpi both
						// come from image_hdpi.
						if (160 >= dpi) {
							node = attributes.getNamedItem("image_mdpi");
							if (node != null)
								newFileName = node.getNodeValue();
						}
						
						node = attributes.getNamedItem("image_hdpi");
						if (node != null) {
							
							fileName = node.getNodeValue();
							if (newFileName == null)
								newFileName = fileName;
						}

						// Keep only the last path segment of a URL
						if (fileName.startsWith("http://")
								|| fileName.startsWith("https://"))
							fileName = fileName.substring(fileName
									.lastIndexOf("/") + 1);

						// Store the pubs
						pub.putFileName(languageId, fileName);
						pub.putImageName(newFileName, languageId);
					}
				}
			}

			return result;

		} catch (final Exception ex) {
			throw new PubParseException(ex.getMessage());
		}
	}
}
