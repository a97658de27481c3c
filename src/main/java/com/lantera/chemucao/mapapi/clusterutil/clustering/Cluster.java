/*
 * Each add updates running sums of latitude and longitude, so getPosition is a plain average with
 * no pass over the list.
 */
package com.lantera.chemucao.mapapi.clusterutil.clustering;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of nearby items, placed at their mean position.
 */
public class Cluster<T extends ClusterItem> {
    private final List<T> mItems = new ArrayList<T>();
    private double mLatSum, mLngSum;

    public void add(T item) {
        mItems.add(item);
        mLatSum += item.getPosition().latitude;
        mLngSum += item.getPosition().longitude;
    }

    public LatLng getPosition() {
        // Example: items at latitude 30 and 32 give 62 / 2 = 31. GridBasedAlgorithm creates a
        // cluster only together with its first item, so the size is never zero there.
        return new LatLng(mLatSum / mItems.size(), mLngSum / mItems.size());
    }

    public List<T> getItems() {
        return mItems;
    }

    public int getSize() {
        return mItems.size();
    }
}
