// Stand-in for Google Maps (com.google.android.gms.maps.model.Marker): a marker the map keeps (nothing is drawn);
// its state can be read back (getPosition, getTitle, getSnippet, isVisible, isFlat, isInfoWindowShown).
package com.google.android.gms.maps.model;

public final class Marker {

    private final String id;
    private final LatLng position;
    private String title;
    private String snippet;
    private boolean visible = true;
    private boolean flat;
    private float anchorU = 0.5f;
    private float anchorV = 1f;
    private BitmapDescriptor icon;
    private boolean infoWindowShown;

    public Marker(String id, LatLng position) {
        this.id = id;
        this.position = position;
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setFlat(boolean flat) {
        this.flat = flat;
    }

    public boolean isFlat() {
        return flat;
    }

    public void setAnchor(float anchorU, float anchorV) {
        this.anchorU = anchorU;
        this.anchorV = anchorV;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    /**
     * Sets the flag even on an invisible marker, where the library ignores the call.
     */
    public void showInfoWindow() {
        infoWindowShown = true;
    }

    /**
     * Never cleared, since there is no hideInfoWindow, which the library has.
     */
    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }
}
