package com.allevan.android.goevent.modules.ads;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

/**
 * Class which contains all {@link Pub}s and handles the rotation of pubs.
 */
public final class PubRotation {

	// Display time of each pub.
	private final int displayTime;
	/**
	 * Kept in the order the pubs were added. getPubs returns this same list, not a copy.
	 */
	private final ArrayList<Pub> pubs;

	// Randomizes the next selected pub.
	private Random random = new Random();

	/**
	 * Creates a pub rotation instance.
	 * 
	 * @param displayTime
	 *            an int representing the display time of each pub.
	 */
	public PubRotation(final int displayTime) {
		this.pubs = new ArrayList<Pub>();
		this.displayTime = displayTime;
	}

	/**
	 * Picks a new pub in this list. The pub which will be picked depends on its
	 * weight.
	 * 
	 * @param language
	 *            the current language.
	 * @return the selected pub or null if there aren't any pubs to pick.
	 */
	public final Pub pickPub(final int language) {
		// Returns null when no pub qualifies.
		Pub selectedPub = null;

		// Keep pubs with a weight and an image name for this language
		int totalWeight = 0;
		final ArrayList<Pub> options = new ArrayList<Pub>();

		for (final Pub pub : pubs) {

			// Weight 0 drops a pub from the draw. Negative weights are not filtered and would
			// break the sum.
			if (pub.getImageName(language) != null && pub.getWeight() != 0) {
				options.add(pub);
				totalWeight += pub.getWeight();
			}
		}

		// A single candidate is returned directly and no random number is drawn.
		if (options.size() == 1)
			selectedPub = options.get(0);

		else if (options.size() > 1) {

			// Select one randomly
			final int nextInt = random.nextInt(totalWeight);

			int nextValue = 0;
			for (final Pub pub : options) {
				// Example: weights 3 and 1 give a total of 4; draws 0 to 2 pick the first pub and
				// 3 picks the second.
				if (nextInt >= nextValue
						&& nextInt < (nextValue + pub.getWeight())) {
					selectedPub = pub;
					break;
				}
				nextValue += pub.getWeight();
			}

		}

		return selectedPub;
	}

	/**
	 * Adds a pub to the pub rotation.
	 * 
	 * @param pub
	 *            the pub to be added.
	 */
	public final void addPub(final Pub pub) {
		pubs.add(pub);
	}

	/**
	 * @return an int representing the display time of each pub.
	 */
	public final int getDisplayTime() {
		return displayTime;
	}

	/**
	 * @return a collection of all Pubs contained in this rotation.
	 */
	public final ArrayList<Pub> getPubs() {
		return pubs;
	}
}
