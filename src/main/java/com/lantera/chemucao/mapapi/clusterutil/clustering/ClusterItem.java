package com.lantera.chemucao.mapapi.clusterutil.clustering;

import android.graphics.Bitmap;

import com.baidu.mapapi.model.LatLng;

/**
 * One point on the map that ClusterManager may group with its neighbours.
 */
public interface ClusterItem {

    LatLng getPosition();

    /** The marker picture of this item. */
    Bitmap getBitmap();

    /** Items group only with items of the same priority; higher ones are drawn on top. */
    int getPriority();
}
