// Stand-in for the Baidu Map SDK's Marker (renderer: plain stand-in): an icon at a position, anchored at
// (anchorX, anchorY) of the icon, bottom centre by default.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.RectF;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
    LatLng position;
    BitmapDescriptor icon;
    String title;
    float anchorX = 0.5f, anchorY = 1f;

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        changed();
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        changed();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAnchor(float anchorX, float anchorY) {
        this.anchorX = anchorX;
        this.anchorY = anchorY;
        changed();
    }

    /** Where the icon lies on screen, or null without an image. */
    RectF bounds(Projection projection) {
        Bitmap b = icon == null ? null : icon.getBitmap();
        if (b == null || position == null) return null;
        Point p = projection.toScreenLocation(position);
        float left = p.x - b.getWidth() * anchorX, top = p.y - b.getHeight() * anchorY;
        return new RectF(left, top, left + b.getWidth(), top + b.getHeight());
    }
}
