// Stand-in for Google Maps (com.google.android.gms.maps.MapView): a plain view (no map is drawn) holding its
// GoogleMap; the map hears when the view is first laid out, and is cleared when the view is destroyed.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private final GoogleMap map;
    private boolean laidOut;

    public MapView(Context context) {
        super(context);
        map = new GoogleMap(this);
    }

    public final void onCreate(Bundle savedInstanceState) {
    }

    public final void onResume() {
    }

    public final void onDestroy() {
        map.destroy();
    }

    public final GoogleMap getMap() {
        // Never null; the real getMap gives null without Play services.
        return map;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!laidOut && w > 0 && h > 0) {
            laidOut = true;
            map.onFirstLayout();
        }
    }
}
