package com.lantera.chemucao.cluster;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;
import com.lantera.chemucao.mapapi.clusterutil.clustering.ClusterItem;

/**
 * A person, car spit or road spit on the map (bitmap type 1, 2 or 3) with its marker picture and
 * the details shown in the lists (extra info).
 */
public class MyClusterItem implements ClusterItem {
    private final LatLng mPosition;
    private final Bitmap mBitmap;
    private final int mPriority;
    private final Bundle mExtraInfo;
    private int mBitmapType;
    private int mResource;
    private String mRoadName;

    public MyClusterItem(LatLng position, Bitmap bitmap, int priority, Bundle extraInfo) {
        mPosition = position;
        mBitmap = bitmap;
        mPriority = priority;
        mExtraInfo = extraInfo;
    }

    @Override
    public LatLng getPosition() {
        return mPosition;
    }

    @Override
    public Bitmap getBitmap() {
        return mBitmap;
    }

    @Override
    public int getPriority() {
        return mPriority;
    }

    public Bundle getExtraInfo() {
        return mExtraInfo;
    }

    public int getBitmapType() {
        return mBitmapType;
    }

    public void setBitmapType(int bitmapType) {
        mBitmapType = bitmapType;
    }

    /** The drawable id of the target car's logo, 0 if none. */
    public void setResource(int resource) {
        mResource = resource;
    }

    /** The character of the road name shown on a road spit's marker. */
    public void setRoadName(String roadName) {
        mRoadName = roadName;
    }
}
