/*
 * Callback for an item being chosen and for changes to the current item position.
 */
package com.allevan.android.goevent.gcframework.util;

import com.allevan.android.goevent.deeplink.DeepLinkRouter;

public interface ItemListener {
  void onItemSelected(DeepLinkRouter item);

  void onPositionChanged(int itemPosition, int alternativeId);
}
