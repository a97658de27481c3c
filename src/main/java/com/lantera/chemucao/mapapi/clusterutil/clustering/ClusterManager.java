/*
 * Items go into GridBasedAlgorithm from any thread. cluster() asks it for groups at the map's
 * current zoom and hands them to DefaultClusterRenderer, which redraws every marker and remembers
 * which cluster each marker stands for. On a marker tap, onMarkerClick looks the marker up in the
 * renderer, then either fills ClusterItemsModel and opens the list or shows the popup. Both tap
 * paths cast the items to MyClusterItem and the context to Activity, so both must hold.
 */
package com.lantera.chemucao.mapapi.clusterutil.clustering;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.lantera.chemucao.R;
import com.lantera.chemucao.Variables;
import com.lantera.chemucao.cluster.MyClusterItem;
import com.lantera.chemucao.dao.NeighborsInfo;
import com.lantera.chemucao.mapapi.clusterutil.clustering.algo.GridBasedAlgorithm;
import com.lantera.chemucao.mapapi.clusterutil.clustering.view.DefaultClusterRenderer;
import com.lantera.chemucao.model.ClusterItemsModel;
import com.lantera.chemucao.ui.CarOrRoadActivity;
import com.lantera.chemucao.ui.LogoListChooseActivity;
import com.lantera.chemucao.ui.MarkerManagerUI;
import com.lantera.chemucao.utils.DensityUtil;
import com.lantera.chemucao.utils.MethodsUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Collection;
import java.util.List;

/**
 * Keeps the map items, groups the ones close together at the current zoom and shows one marker per
 * group. Tapping a group lists its items (LogoListChooseActivity); tapping a lone item shows it in
 * popupWindow, from which its car or road page opens.
 */
public class ClusterManager<T extends ClusterItem> implements BaiduMap.OnMarkerClickListener {
    /**
     * This must be an Activity, because the tap paths cast it to open pages and to place the
     * popup.
     */
    private final Context mContext;
    private final BaiduMap mMap;
    /**
     * 80 dp converted to pixels, so a grid square covers the same screen size at any density.
     */
    private final GridBasedAlgorithm<T> mAlgorithm = new GridBasedAlgorithm<T>(DensityUtil.dp2px(80));
    private final DefaultClusterRenderer<T> mRenderer;
    /**
     * The popup last shown, or null before the first one; showPopup dismisses it before building
     * another, so only one is open at a time.
     */
    public PopupWindow popupWindow;

    public ClusterManager(Context context, BaiduMap map) {
        mContext = context;
        mMap = map;
        mRenderer = new DefaultClusterRenderer<T>(map);
    }

    /** Safe from any thread. */
    public void addItems(Collection<T> items) {
        mAlgorithm.addItems(items);
    }

    /** Safe from any thread; the markers go with the next cluster(). */
    public void clearItems() {
        mAlgorithm.clearItems();
    }

    /** Regroups the items at the map's zoom and redraws the markers (UI thread). */
    public void cluster() {
        // Grouping uses the zoom at the moment of the call, so call this again after the zoom
        // changes to regroup.
        mRenderer.onClustersChanged(mAlgorithm.getClusters(mMap.getMapStatus().zoom));
    }

    /** The car-logo picture for logoKey, drawn as the map's logo markers are. */
    public static Bitmap getBitmap(NeighborsInfo.RoadVehicleEvent event, String logoKey) {
        return MarkerManagerUI.getBitmap(event, logoKey);
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean onMarkerClick(Marker marker) {
        Cluster<T> cluster = mRenderer.getCluster(marker);
        if (cluster == null) {
            // The marker is not one of this manager's, so returning false reports the tap as not
            // handled here.
            return false;
        }
        List<MyClusterItem> items = (List<MyClusterItem>) cluster.getItems();
        int type = items.get(0).getBitmapType();
        if (items.size() == 1) {
            showPopup(items.get(0));
        } else {
            // Items group only with their own kind: type 1 people, 2 car spits, 3 road spits.
            ClusterItemsModel.getInstance().setItemsList(items);
            // Example: a group of type 3 road spits sets isCar to false and opens the list in spit
            // mode; a group of type 1 people sets isCar to true and opens it in person mode.
            Variables.isCar = type != 3;
            LogoListChooseActivity.show((Activity) mContext, type != 1);
        }
        // Returning true marks the tap as handled for every cluster marker.
        return true;
    }

    private void showPopup(MyClusterItem item) {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        Bundle b = item.getExtraInfo();
        // Type 1 items carry a person's own keys. Types 2 and 3 are spits: the sender's keys start
        // with source_, and the target is target_license for a car or target_name for a road.
        boolean person = item.getBitmapType() == 1;
        final boolean carTarget = item.getBitmapType() != 3;
        final String vehicle = b.getString(person ? "vehicle" : "source_vehicle");
        // Example: a road spit gives vehicle = source_vehicle and target = target_name, and
        // because carTarget is false, tapping the target opens a road page.
        final String target = person ? vehicle : b.getString(carTarget ? "target_license" : "target_name");
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_info_window, null);
        ImageView portrait = (ImageView) view.findViewById(R.id.pop_portrait_riv);
        // The default head icon, picked from the phone and the gender "M", shows at once; a
        // non-empty portrait URL then replaces it when ImageLoader finishes.
        portrait.setImageResource(MethodsUtils.getDefaultHeadIconId(b.getString(person ? "phone" : "source_phone"),
            "M".equalsIgnoreCase(b.getString(person ? "gender" : "source_gender"))));
        String portraitUrl = b.getString(person ? "key_portrait_url" : "source_portrait_url");
        if (!TextUtils.isEmpty(portraitUrl)) {
            ImageLoader.getInstance().displayImage(portraitUrl, portrait);
        }
        ((TextView) view.findViewById(R.id.pop_name_tv)).setText(b.getString(person ? "name" : "source_name"));
        ((TextView) view.findViewById(R.id.pop_vehicle_tv)).setText(vehicle);
        TextView targetTv = (TextView) view.findViewById(R.id.pop_target_tv);
        // People have no target, so the target field is left empty.
        targetTv.setText(person ? null : target);
        ((TextView) view.findViewById(R.id.pop_content_tv)).setText(b.getString("message"));
        portrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sender's vehicle always opens as a car page.
                openPage(vehicle, true);
            }
        });
        targetTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPage(target, carTarget);
            }
        });
        // Fixed at 270 dp wide, with the height taken from the layout's content.
        popupWindow = new PopupWindow(view, DensityUtil.dp2px(270), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        // An empty background drawable together with setOutsideTouchable lets a tap outside close
        // the popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), (Bitmap) null));
        // Centred horizontally over the activity's window and moved 73 dp up.
        popupWindow.showAtLocation(((Activity) mContext).getWindow().getDecorView(),
            Gravity.CENTER_HORIZONTAL, 0, -DensityUtil.dp2px(73));
    }

    private void openPage(String vehicleOrRoad, boolean isCar) {
        // Set before the page starts, so Variables.curNameOrVehicle already holds the plate or
        // road name being opened.
        Variables.curNameOrVehicle = vehicleOrRoad;
        CarOrRoadActivity.show((Activity) mContext, vehicleOrRoad, isCar);
    }
}
