/*
 * Lets the user pick a nearby road on a map and hands its name back as the activity result.
 * initBaiduMap prepares a half-screen map and registers this activity for the map-loaded callback.
 * onMapLoaded then starts the location client. Each location fix, or failing that the last saved
 * location, centres the map and runs a nearby POI search for roads. onGetPoiResult turns the
 * returned POIs into a list of names, and tapping one sets RESULT_OK with a "road_name" extra and
 * finishes. Finishing a pan or zoom repeats the same search around the stored user position.
 */
package com.lantera.chemucao.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.lantera.chemucao.R;
import com.lantera.chemucao.Variables;
import com.lantera.chemucao.adapter.RoadChooseAdapter;
import com.lantera.chemucao.ui.baseui.BaseActivity;
import com.lantera.chemucao.utils.MethodsUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择道路位置界面
 */

public class RoadChooseLocationActivity extends BaseActivity implements BaiduMap.OnMapLoadedCallback, OnGetSuggestionResultListener, OnGetPoiSearchResultListener {

    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private String TAG = RoadChooseLocationActivity.class.getSimpleName();
    private LocationClient mLocClient;
    /**
     * Position the road search is centred on. It stays null until the first fix or saved location
     * is applied, and the map-status listener checks it before searching.
     */
    private LatLng mUserCurrentLatLng;

    private EditText mSearchInputEt;
    private Button mSearchBtn;
    private Button mLeftButton;
    private Button mSearchConfirmBtn;
    private View mBottomLineView;
    private ListView mRoadChooseLV;
    private TextView mTitleTV;

    /**
     * Created by initPoiSearch once a position is known, with this activity as its result
     * listener; it is null before that.
     */
    private PoiSearch mPoiSearch = null;
    private SuggestionSearch mSuggestionSearch = null;
    /**
     * Names shown in the list, rebuilt on every successful search. Row clicks read from it by
     * position, so it must be the same list the current adapter was built from.
     */
    private List<String> mPoiRoadInfos;
    private RoadChooseAdapter roadListAdapter;

    // 在用户当前位置4km范围内搜索道路
    private static final int SEARCH_ROAD_RADIUS = 4000;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate because it looks up the map view with findViewById, which
        // needs the content view already in place.
        initBaiduMap();
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_road_choose_location);
    }

    @Override
    protected void initView() {
        mRoadChooseLV = (ListView) findViewById(R.id.road_choose_lv);

    }

    /**
     * 初始化百度sdk的poi搜索和联想检索
     */
    private void initPoiSearch() {
        // Both searchers report back to this activity. The suggestion callback is empty, so only
        // POI results have any effect.
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(this);
        mSuggestionSearch = SuggestionSearch.newInstance();
        mSuggestionSearch.setOnGetSuggestionResultListener(this);
    }

    /**
     * 地图加载完成后开始定位，以当前位置为中心搜索附近道路
     */
    @Override
    public void onMapLoaded() {

        // Called for every fix the client delivers, once per scan span, so the map is re-centred
        // and the road search re-run each time.
        final BDLocationListener locationListener = new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // A fix counts as valid only if neither coordinate prints as 4.9E-324, the string
                // form of Double.MIN_VALUE. A null location or that value falls through to the
                // saved-location branch.
                if (location != null && !String.valueOf(location.getLatitude()).equals("4.9E-324") && !String.valueOf(location.getLongitude()).equals("4.9E-324")) {
                    MethodsUtils.updateCurrentLocation(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()), String.valueOf(location.getRadius()));
                    MyLocationData locData = new MyLocationData.Builder()
                            .accuracy(location.getRadius())
                            .latitude(location.getLatitude())
                            .longitude(location.getLongitude()).build();
                    // Narrowing to float keeps about seven significant digits. For example, a
                    // longitude near 116.4 keeps about five decimal places, so these shared copies
                    // are coarser than mUserCurrentLatLng.
                    Variables.myLatitude = (float) location.getLatitude();
                    Variables.myLongitude = (float) location.getLongitude();
                    RoadChooseLocationActivity.this.mUserCurrentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                    mBaiduMap.setMyLocationData(locData);
                    MapStatus ms = new MapStatus.Builder().target(mUserCurrentLatLng).zoom(16.0f)
                            .build();
                    // Animates to zoom 16 centred on the user over 200 ms. The search below is
                    // issued right away and does not wait for the animation.
                    mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(ms), 200);
                    // Builds a fresh PoiSearch on each fix, replacing the instance held in
                    // mPoiSearch.
                    initPoiSearch();
                    // Requests the first page of up to 20 POIs matching the keyword within
                    // SEARCH_ROAD_RADIUS metres, nearest first. The results arrive in
                    // onGetPoiResult.
                    mPoiSearch.searchNearby(new PoiNearbySearchOption().radius(SEARCH_ROAD_RADIUS)
                            .location(mUserCurrentLatLng).keyword("道路").pageNum(0)
                            .sortType(PoiSortType.distance_from_near_to_far).pageCapacity(20));
                } else {
                    // 下面根据上次位置位置初始化：
                    MethodsUtils.showToast("位置获取失败", false);
                    // The fallback reads the saved location strings. The failure toast above is
                    // shown even when this fallback succeeds.
                    String latitude = MethodsUtils.getLastLocationLatitude();
                    String longtitude = MethodsUtils.getLastLocationLongtitude();
                    String radius = MethodsUtils.getLastLocationRadius();
                    // All three saved values must be non-empty, or the map is left as is and no
                    // search runs. Non-numeric text would make the valueOf calls below throw
                    // NumberFormatException.
                    if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longtitude) && !TextUtils.isEmpty(radius)) {
                        MyLocationData locData = new MyLocationData.Builder()
                                .accuracy(Float.valueOf(radius))
                                .latitude(Double.valueOf(latitude))
                                .longitude(Double.valueOf(longtitude)).build();
                        RoadChooseLocationActivity.this.mUserCurrentLatLng = new LatLng(Double.valueOf(latitude), Double.valueOf(longtitude));
                        mBaiduMap.setMyLocationData(locData);
                        MapStatus ms = new MapStatus.Builder().target(mUserCurrentLatLng).zoom(16.0f)
                                .build();
                        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(ms), 200);
                        initPoiSearch();
                        mPoiSearch.searchNearby(new PoiNearbySearchOption().radius(SEARCH_ROAD_RADIUS)
                                .location(mUserCurrentLatLng).keyword("道路").pageNum(0)
                                .sortType(PoiSortType.distance_from_near_to_far).pageCapacity(20));
                    }
                }
            }
        };
        // The listener is registered before start() so that it receives the first fix.
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(locationListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // Scan span in milliseconds: a fix every 60 s, each one running the listener above. The
        // client keeps running until onDestroy stops it.
        int span = 60000;
        option.setScanSpan(span);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    /**
     * 初始化地图并显示当前位置
     */
    private void initBaiduMap() {
        mMapView = (MapView) findViewById(R.id.road_map_view);
        // Sets the layout height directly to half the portrait screen height before the first
        // layout pass.
        mMapView.getLayoutParams().height = Variables.screenHeightForPortrait / 2;
        mMapView.showZoomControls(false);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMyLocationEnabled(true);
        BitmapDescriptor bd = BitmapDescriptorFactory
                .fromResource(R.drawable.icon_center_point);
        MyLocationConfiguration.LocationMode mCurrentMode;
        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        // NORMAL mode with direction turned off draws the centre-point icon at the position given
        // to setMyLocationData; the camera moves only through the explicit animateMapStatus calls.
        mBaiduMap.setMyLocationConfigeration(
                new MyLocationConfiguration(mCurrentMode, false, bd));

        // Rotation, compass and tilt are turned off, so the map stays flat and north-up.
        UiSettings mUiSettings = mBaiduMap.getUiSettings();
        mUiSettings.setRotateGesturesEnabled(false);
        mUiSettings.setCompassEnabled(false);
        mUiSettings.setOverlookingGesturesEnabled(false);
        // Locating starts only in onMapLoaded, so no search runs before the map has loaded.
        mBaiduMap.setOnMapLoadedCallback(this);
        mBaiduMap.setOnMapStatusChangeListener(mMapStatusListener);
    }

    /**
     * Only the end of a pan or zoom does anything here; the start and in-progress callbacks are
     * empty.
     */
    private BaiduMap.OnMapStatusChangeListener mMapStatusListener = new BaiduMap.OnMapStatusChangeListener() {
        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus) {

        }

        @Override
        public void onMapStatusChange(MapStatus mapStatus) {

        }

        @Override
        public void onMapStatusChangeFinish(MapStatus mapStatus) {
            // 定位完成前还没有搜索对象和当前位置
            if (mPoiSearch == null || mUserCurrentLatLng == null) {
                return;
            }
            // Searches around mUserCurrentLatLng, not the new map centre, so a pan repeats the
            // search for the same point.
            mPoiSearch.searchNearby(new PoiNearbySearchOption().radius(SEARCH_ROAD_RADIUS)
                    .location(mUserCurrentLatLng).keyword("道路").pageNum(0)
                    .sortType(PoiSortType.distance_from_near_to_far).pageCapacity(20));
            // Notifies the current adapter at once. The new results come later through
            // onGetPoiResult, which installs a new adapter.
            if (roadListAdapter != null) {
                roadListAdapter.notifyDataSetChanged();
            }
        }
    };


    @Override
    protected boolean showActionBar() {
        return true;
    }

    @Override
    protected void setActionBar() {
        super.setActionBar();
        // The bar uses a custom layout whose views are looked up right after it is set, in
        // setActionBarStytle.
        mActionBar.setCustomView(R.layout.road_choose_bar);
        setActionBarStytle();
    }

    private void setActionBarStytle() {
        mLeftButton = (Button) findViewById(R.id.location_left_back_btn);
        mSearchInputEt = (EditText) findViewById(R.id.road_location_input_et);
        mSearchBtn = (Button) findViewById(R.id.road_location_search_btn);
        mTitleTV = (TextView) findViewById(R.id.title_tv);
        mBottomLineView = findViewById(R.id.bottom_lines);
        // The back button in the bar finishes without setting a result.
        mLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RoadChooseLocationActivity.this.finish();
            }
        });
        // The bar's search button is hidden, leaving back, title and the input field.
        mSearchBtn.setVisibility(View.GONE);
    }

    /**
     * 跳转
     *
     * @param act
     */
    public static void show(Activity act) {
        Intent intent = new Intent(act, RoadChooseLocationActivity.class);
        act.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The map view has to receive the activity's resume, pause and destroy events to manage
        // its rendering.
        mMapView.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Location updates stop before the map is destroyed, so no later fix reaches the listener.
        // mLocClient is still null if the map never loaded.
        if (mLocClient != null) {
            mLocClient.stop();
        }
        mMapView.onDestroy();
        // mPoiSearch stays null when no position was ever obtained.
        if (null != mPoiSearch) {
            mPoiSearch.destroy();
        }
    }


    @Override
    public void onGetSuggestionResult(SuggestionResult suggestionResult) {

    }

    /**
     * POI查询回调
     *
     * @param result
     */
    @Override
    public void onGetPoiResult(PoiResult result) {
        // Logs the POI list, or null, at error level on every callback.
        Log.e(TAG, String.valueOf(result == null ? null : result.getAllPoi()));
        // A null result or RESULT_NOT_FOUND shows a toast and keeps the previous list. Any other
        // error code fails the NO_ERROR check below and is ignored without a message.
        if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            Toast.makeText(RoadChooseLocationActivity.this, "未找到结果", Toast.LENGTH_LONG)
                    .show();
            return;
        }
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            Log.e(TAG, result.error.toString());
            // A new list is built for each result, and POIs with a null name are skipped, so a
            // row's position counts only named POIs. Example: POIs [A, unnamed, B] give A at row 0
            // and B at row 1.
            mPoiRoadInfos = new ArrayList<String>();
            for (PoiInfo poiInfo : result.getAllPoi()) {
                if (poiInfo.name != null) {
                    mPoiRoadInfos.add(poiInfo.name);
                }
            }
            // Replacing the adapter discards the previous rows.
            roadListAdapter = new RoadChooseAdapter(this, mPoiRoadInfos);
            mRoadChooseLV.setAdapter(roadListAdapter);
            // Set again on every result. A tap returns the tapped name and closes the screen.
            mRoadChooseLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    Intent intent = new Intent();
                    // The caller reads the chosen name from the "road_name" extra.
                    intent.putExtra("road_name", mPoiRoadInfos.get(position));
                    RoadChooseLocationActivity.this.setResult(RESULT_OK, intent);
                    finish();
                }
            });
        }
    }

    /**
     * poi详情查询回调，输出地址日志
     *
     * @param poiDetailResult
     */
    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
        // Only logs the address; nothing from the detail result is shown.
        Log.e(TAG, "poiDetailResult" + poiDetailResult.getAddress().toString());

    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

    }


}
