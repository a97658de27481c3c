/*
 * ClusterManager adds and clears items from any thread. getClusters takes the same lock and builds
 * new Cluster objects from the whole item list on every call, keeping nothing between calls.
 */
package com.lantera.chemucao.mapapi.clusterutil.clustering.algo;

import com.lantera.chemucao.mapapi.clusterutil.clustering.Cluster;
import com.lantera.chemucao.mapapi.clusterutil.clustering.ClusterItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Groups items that fall into the same square of a grid laid over the Web Mercator world at the
 * given zoom (the world is 256 * 2^zoom pixels wide), one grid per priority.
 */
public class GridBasedAlgorithm<T extends ClusterItem> {
    private final List<T> mItems = new ArrayList<T>();
    private final int mGridPx;

    public GridBasedAlgorithm(int gridPx) {
        mGridPx = gridPx;
    }

    public synchronized void addItems(Collection<T> items) {
        mItems.addAll(items);
    }

    public synchronized void clearItems() {
        mItems.clear();
    }

    public synchronized Collection<Cluster<T>> getClusters(float zoom) {
        // The number of grid squares across the world's width. Example: zoom 10 with gridPx 160
        // gives 256 * 1024 / 160 = 1638.4.
        double cells = 256 * Math.pow(2, zoom) / mGridPx;
        // Keeps squares in the order their first item was added, so each cluster's first item is
        // the earliest-added item in it.
        Map<String, Cluster<T>> clusters = new LinkedHashMap<String, Cluster<T>>();
        for (T item : mItems) {
            double x = (item.getPosition().longitude + 180) / 360;
            double sin = Math.sin(Math.toRadians(item.getPosition().latitude));
            // Mercator y runs from 0 at the top to 1 at the bottom. Example: latitude 0 gives sin
            // 0, log 1 = 0 and y = 0.5, which is row floor(819.2) = 819 with 1638.4 cells.
            double y = 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
            // Putting the priority first in the key keeps different priorities apart even when
            // they share a square.
            String key = item.getPriority() + ":" + (long) Math.floor(x * cells) + ":" + (long) Math.floor(y * cells);
            Cluster<T> cluster = clusters.get(key);
            if (cluster == null) {
                cluster = new Cluster<T>();
                clusters.put(key, cluster);
            }
            cluster.add(item);
        }
        return clusters.values();
    }
}
