package com.allevan.android.goevent.modules.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.content.a_2;
import android.util.SparseArray;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Class which represents a pub.
 */
public final class Pub {

	/**
	 * When set, images load from the APK assets instead of the pub folder on disk.
	 */
	private boolean fromAssets = false;
	private final int pubId;
	private final int weight;
	/**
	 * Keyed by language ID. PubRotation.pickPub only offers this pub for a language where this has
	 * an entry.
	 */
	private final SparseArray<String> imageNamesByLanguage = new SparseArray<String>();
	/**
	 * Keyed by language ID; loadBitmap builds the image path from this name.
	 */
	private final SparseArray<String> fileNamesByLanguage = new SparseArray<String>();

	/**
	 * Creates a new pub.
	 * 
	 * @param pubId
	 *            the pub ID.
	 * @param weight
	 *            the pub weight.
	 */
	public Pub(final int pubId, final int weight) {
		this.pubId = pubId;
		this.weight = weight;
	}

	/**
	 * Switches loadBitmap to read from the assets path; nothing here switches it back.
	 */
	public final void enableAssets() {
		fromAssets = true;
	}

	/**
	 * Puts an image file name for the specified language.
	 * 
	 * @param fileName
	 *            image name.
	 * @param language
	 *            the language ID.
	 */
	public final void putImageName(final String fileName, final int language) {
		imageNamesByLanguage.put(language, fileName);
	}

	/**
	 * Returns the pub ID.
	 * 
	 * @return an int representing the pub ID.
	 */
	public final int getPubId() {
		return pubId;
	}

	/**
	 * Gets the weight of this pub. The higher is the weight, the more displayed
	 * this pub will be compared to other pubs.
	 * 
	 * @return an int representing the weight of this pub.
	 */
	public final int getWeight() {
		return weight;
	}

	/**
	 * Gets the languages available for this pub.
	 * 
	 * @return an int array representing all languages available for this pub.
	 */
	public final int[] getLanguages() {
		// Languages are the keys of the image-name map, so a language that has only a file name is
		// not listed.
		final SparseArray<String> imageNamesByLanguage = this.imageNamesByLanguage;
		final int imageNamesByLanguageSize = imageNamesByLanguage.size();
		final int[] languages = new int[imageNamesByLanguageSize];

		for (int i = 0; i < imageNamesByLanguageSize; ++i)
			languages[i] = imageNamesByLanguage.keyAt(i);

		// SparseArray keys come back in ascending order.
		return languages;
	}

	/**
	 * Loads the bitmap picture of this pub for a specified language.
	 * 
	 * @param context
	 *            a valid context.
	 * @param language
	 *            the requested language.
	 * @return a {@link Bitmap} object.
	 */
	public final Bitmap loadBitmap(final Context context, final int language) {

		// Stays null when the open fails; a missing file name makes the path end in "null", which
		// fails to open.
		Bitmap result = null;
		InputStream stream = null;

		try {

			// The opened stream is closed in the finally block.
			if (fromAssets)
				stream = context.getAssets().open(
						a_2
								.getPubResAssetsPath()
								+ File.separator
								+ getFileName(language));
			else
				stream = new FileInputStream(
								a_2.getPubResPath(context)
										+ File.separator
										+ getFileName(language));
			result = BitmapFactory.decodeStream(stream);
		} catch (final IOException ex) {
			ex.printStackTrace();
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (final IOException ex) {
					ex.printStackTrace();
				}
			}
		}

		return result;
	}

	/**
	 * The only synchronized accessor; the puts and the other getters take no lock.
	 */
	public final synchronized String getImageName(final int language) {
		return imageNamesByLanguage.get(language);
	}

	/**
	 * Gets the file name of this pub for the specified language.
	 * 
	 * @param language
	 *            an int representing the language.
	 * @return this pub file name for the specified language.
	 */
	public final String getFileName(final int language) {
		return fileNamesByLanguage.get(language);
	}

	/**
	 * Puts the file name of this pub for a specified language.<br>
	 * Note that there might not be a file name for every language.
	 * 
	 * @param language
	 *            an int representing the language.
	 * @param fileName
	 *            the specified file name.
	 */
	public final void putFileName(final int language, final String fileName) {
		fileNamesByLanguage.put(language, fileName);
	}
}
