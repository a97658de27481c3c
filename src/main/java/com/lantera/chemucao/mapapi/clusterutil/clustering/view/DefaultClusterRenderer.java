/*
 * onClustersChanged replaces every marker it drew on the previous call with a new set. It also
 * keeps a marker-to-cluster map, which getCluster answers from, so a marker from before the latest
 * redraw no longer maps to a cluster. Each marker's zIndex is its first item's priority.
 */
package com.lantera.chemucao.mapapi.clusterutil.clustering.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.lantera.chemucao.mapapi.clusterutil.clustering.Cluster;
import com.lantera.chemucao.mapapi.clusterutil.clustering.ClusterItem;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Puts one marker per cluster on the map: a lone item shows its own picture, a group shows its
 * first item's picture with the group size in a red badge at the top right.
 */
public class DefaultClusterRenderer<T extends ClusterItem> {
    private final BaiduMap mMap;
    /**
     * Holds only the markers added by the latest onClustersChanged.
     */
    private final Map<Marker, Cluster<T>> mMarkers = new HashMap<Marker, Cluster<T>>();
    private final Paint mBadgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DefaultClusterRenderer(BaiduMap map) {
        mMap = map;
        mBadgePaint.setColor(Color.RED);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setFakeBoldText(true);
    }

    public void onClustersChanged(Collection<Cluster<T>> clusters) {
        for (Marker marker : mMarkers.keySet()) {
            // All old markers are removed before drawing, so regrouping leaves no stale markers
            // behind.
            marker.remove();
        }
        mMarkers.clear();
        for (Cluster<T> cluster : clusters) {
            T first = cluster.getItems().get(0);
            Bitmap icon = cluster.getSize() == 1 ? first.getBitmap() : withBadge(first.getBitmap(), cluster.getSize());
            MarkerOptions options = new MarkerOptions().position(cluster.getPosition())
                .icon(BitmapDescriptorFactory.fromBitmap(icon)).zIndex(first.getPriority());
            // addOverlay with MarkerOptions yields a Marker, which becomes the key that getCluster
            // later looks up.
            mMarkers.put((Marker) mMap.addOverlay(options), cluster);
        }
    }

    /** The cluster a marker of this renderer stands for, or null for any other marker. */
    public Cluster<T> getCluster(Marker marker) {
        return mMarkers.get(marker);
    }

    private Bitmap withBadge(Bitmap picture, int count) {
        // Draws on a mutable copy, so the badge never lands on the item's own picture.
        Bitmap bitmap = picture.copy(Bitmap.Config.ARGB_8888, true);
        // Example: a 90 x 60 picture gives radius 15 and a badge centred at (75, 15).
        float radius = Math.max(bitmap.getWidth(), bitmap.getHeight()) / 6f;
        float cx = bitmap.getWidth() - radius, cy = radius;
        Canvas canvas = new Canvas(bitmap);
        canvas.drawCircle(cx, cy, radius, mBadgePaint);
        // Counts above 99 use 0.9 x radius (13.5 for radius 15) instead of 1.2 x radius (18), so
        // three digits fit inside the circle.
        mTextPaint.setTextSize(radius * (count > 99 ? 0.9f : 1.2f));
        // The ascent is negative, so subtracting half of ascent plus descent puts the middle of
        // the text on cy.
        canvas.drawText(String.valueOf(count), cx, cy - (mTextPaint.ascent() + mTextPaint.descent()) / 2, mTextPaint);
        return bitmap;
    }
}
