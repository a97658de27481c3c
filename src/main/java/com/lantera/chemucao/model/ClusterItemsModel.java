package com.lantera.chemucao.model;

import com.lantera.chemucao.cluster.MyClusterItem;
import java.util.List;

/**
 * Map markers of the cluster the user opened, listed by the cluster list adapters.
 */
public class ClusterItemsModel {
    private static final ClusterItemsModel sInstance = new ClusterItemsModel();
    private volatile List<MyClusterItem> mData;

    public static ClusterItemsModel getInstance() {
        return sInstance;
    }

    public List<MyClusterItem> getItemsList() {
        return mData;
    }

    public void setItemsList(List<MyClusterItem> data) {
        mData = data;
    }
}
