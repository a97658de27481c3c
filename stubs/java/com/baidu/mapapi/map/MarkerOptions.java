// Stand-in for the Baidu Map SDK's MarkerOptions (renderer: plain stand-in). Each addOverlay copies the values,
// so one options object may build several markers.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MarkerOptions extends OverlayOptions {
    private LatLng position;
    private BitmapDescriptor icon;
    private String title;
    private int zIndex;
    private float anchorX = 0.5f, anchorY = 1f;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions zIndex(int zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public MarkerOptions anchor(float anchorX, float anchorY) {
        this.anchorX = anchorX;
        this.anchorY = anchorY;
        return this;
    }

    /**
     * Copies only position, icon, title, z-index and anchor; the SDK's MarkerOptions also sets
     * extra info and dragging.
     */
    @Override
    Overlay create() {
        Marker m = new Marker();
        m.position = position;
        m.icon = icon;
        m.title = title;
        m.zIndex = zIndex;
        m.anchorX = anchorX;
        m.anchorY = anchorY;
        return m;
    }
}
