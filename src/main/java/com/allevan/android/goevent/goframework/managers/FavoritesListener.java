/*
 * Callback for favorite changes; added is true when the committed total count grew.
 */
package com.allevan.android.goevent.goframework.managers;

public interface FavoritesListener
{
	void onFavoritesChanged(boolean added);
}
