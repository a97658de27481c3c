// Stand-in for the Baidu Map SDK's Projection (renderer: plain stand-in): screen pixels <-> LatLng, linear
// around the map centre (the view's middle) at 256 * 2^zoom pixels per 360 degrees of longitude.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Projection {
    private final LatLng target;
    private final int width, height;
    private final double lngPerPx, latPerPx;

    Projection(LatLng target, float zoom, int width, int height) {
        this.target = target;
        this.width = width;
        this.height = height;
        lngPerPx = 360 / (256 * Math.pow(2, zoom));
        latPerPx = lngPerPx * Math.cos(Math.toRadians(target.latitude));
    }

    public LatLng fromScreenLocation(Point p) {
        return new LatLng(target.latitude - (p.y - height / 2.0) * latPerPx,
                target.longitude + (p.x - width / 2.0) * lngPerPx);
    }

    public Point toScreenLocation(LatLng p) {
        return new Point((int) Math.round(width / 2.0 + (p.longitude - target.longitude) / lngPerPx),
                (int) Math.round(height / 2.0 - (p.latitude - target.latitude) / latPerPx));
    }

    public float metersToEquatorPixels(float meters) {
        return (float) (meters / (lngPerPx * 111319.49));
    }
}
