/*
 * Shows a single chat location on a full-screen Baidu map. show packs the latitude and longitude
 * into the intent, and onCreate reads them back, adds a marker there and centres the map on it at
 * zoom level 17. The map view's resume, pause and destroy calls follow the activity's own
 * lifecycle.
 */
package com.lantera.chemucao.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.lantera.chemucao.R;
import com.lantera.chemucao.ui.baseui.NewBaseActivity;

/**
 * Shows a location sent in a chat: a full-screen map centred on it, with a marker.
 */
public class ChatMapActivity extends NewBaseActivity {
    private MapView mMapView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMapView = new MapView(this);
        setContentView(mMapView);
        // Missing extras default to 0, which places the marker at latitude 0, longitude 0.
        LatLng point = new LatLng(getIntent().getDoubleExtra("latitude", 0), getIntent().getDoubleExtra("longitude", 0));
        mMapView.getMap().addOverlay(new MarkerOptions().position(point)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_center_point)));
        // Zoom 17 is applied together with the centre in a single status update.
        mMapView.getMap().setMapStatus(MapStatusUpdateFactory.newLatLngZoom(point, 17));
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        // Releases the map before the activity's own teardown runs.
        mMapView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected boolean showActionBar() {
        return true;
    }

    @Override
    protected void setLeftView() {
        super.setLeftView();
        // Makes the back button visible and sets the bar title.
        imageViewBack.setVisibility(View.VISIBLE);
        textViewTitle.setText("位置");
    }

    /**
     * The extra keys must match the ones read in onCreate.
     */
    public static void show(Activity act, double latitude, double longitude) {
        Intent intent = new Intent(act, ChatMapActivity.class);
        intent.putExtra("latitude", latitude);
        intent.putExtra("longitude", longitude);
        act.startActivity(intent);
    }
}
