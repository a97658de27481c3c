/*
 * Shows the user's position on a map and overlays either nearby cars, car and road events, or life
 * service points for the visible area. When the map finishes loading, a location client starts.
 * Each fix moves the my-location marker, records the position and queues a sync job. Each time the
 * map stops moving, getCars queues a job for the current screen bounds; the bus later delivers the
 * answer to onFoundNearByCarsResponse or onFoundPointsResponse. Car results become cluster items
 * (guarded by items) or, for flagged events, standalone views tracked in mLoadedViewList.
 * lastRequestSuccessd allows only one car request in flight at a time.
 */
package com.lantera.chemucao.ui.homeui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.LogInCallback;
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
import com.baidu.mapapi.map.MapViewLayoutParams;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.lantera.chemucao.MucaoApplication;
import com.lantera.chemucao.R;
import com.lantera.chemucao.Variables;
import com.lantera.chemucao.cluster.MyClusterItem;
import com.lantera.chemucao.common.SimpleBackgroundTask;
import com.lantera.chemucao.dao.CarInfo;
import com.lantera.chemucao.dao.LifePointTypeInfo;
import com.lantera.chemucao.dao.LifePointsInfo;
import com.lantera.chemucao.dao.NeighborsInfo;
import com.lantera.chemucao.database.PersonInfo;
import com.lantera.chemucao.database.PersonInfoModel;
import com.lantera.chemucao.events.BusProvider;
import com.lantera.chemucao.events.FindNearByCarsEvent;
import com.lantera.chemucao.events.QueryLifePointsEvent;
import com.lantera.chemucao.events.UpdateGarageEvent;
import com.lantera.chemucao.jobs.FindNearByCarsJob;
import com.lantera.chemucao.jobs.GetLifeServicePointsJob;
import com.lantera.chemucao.jobs.QueryCarProfileJob;
import com.lantera.chemucao.jobs.SyncMyLocationJob;
import com.lantera.chemucao.jobs.UpdateGarageJob;
import com.lantera.chemucao.mapapi.clusterutil.clustering.ClusterManager;
import com.lantera.chemucao.model.LifeServicePointsModel;
import com.lantera.chemucao.model.NeighborsInfoModel;
import com.lantera.chemucao.ui.AudioRecordActivity;
import com.lantera.chemucao.ui.CarOrRoadActivity;
import com.lantera.chemucao.ui.LifePointDetialActivity;
import com.lantera.chemucao.ui.SearchActivity;
import com.lantera.chemucao.ui.SettingActivity;
import com.lantera.chemucao.ui.ShareToMoneyActivity;
import com.lantera.chemucao.ui.view.AutoLineFeedLayout;
import com.lantera.chemucao.ui.view.RoundedImageView;
import com.lantera.chemucao.utils.BitmapCreatUtils;
import com.lantera.chemucao.utils.DensityUtil;
import com.lantera.chemucao.utils.ImageLoaderUtil;
import com.lantera.chemucao.utils.LifeServiceUtil;
import com.lantera.chemucao.utils.MethodsUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.path.android.jobqueue.JobManager;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment listens to three things: map load for starting location, map status for re-querying
 * the visible area, and the map-type radio group inside the options popup. It must be registered
 * on the bus (onActivityCreated) before any job results can arrive.
 */
public class HomeMapFragment extends Fragment implements BaiduMap.OnMapLoadedCallback, BaiduMap.OnMapStatusChangeListener, RadioGroup.OnCheckedChangeListener {

    private static final String TAG = HomeMapFragment.class.getSimpleName();

    public MapView mMapView;
    public BaiduMap mBaiduMap;
    /**
     * Static, so a popup opened here stays reachable across instances; it is dismissed on any map
     * touch and before a new info popup replaces it.
     */
    public static PopupWindow mapPopupWindow;
    public ClusterManager<MyClusterItem> mClusterManager;

    private Context mContext;
    private ImageView mSearchImg, mLocateCurrentIv, mMapViewChangeIv, mAudioIv;
    private View parentView;
    private LayoutInflater mInflater;
    private MapStatus ms;
    /**
     * True until the first location fix arrives, which zooms the map to level 12 once; later fixes
     * do not move the camera.
     */
    private boolean isFirstLoacton = true;
    private LatLng mUserCurrentLatLng;
    private LocationClient mLocClient;
    private Resources resources;
    private CheckBox mRoadConditionCb;
    /**
     * Flipped by the road-condition checkbox and reapplied after every map movement in
     * onMapStatusChangeFinish.
     */
    private boolean isTrafficStatus = false;
    private PopupWindow popupWindow;
    /**
     * Horizontal shift for the options popup, computed on its first show and reused so the popup
     * stays centred on screen.
     */
    private int widthOffset;
    private RadioGroup mMapTypeSe;
    private ImageView imageViewRedPacket;
    private CheckBox cbOnlyConcern;
    private LinearLayout linearLayoutOnlyConcern;
    private CheckBox cbRoadSplits;
    private LinearLayout linearLayoutRoadSpits;
    /**
     * "y"/"n" strings are passed as-is to FindNearByCarsJob; the checkboxes in the options popup
     * keep them in sync.
     */
    private String mIsOnlyConcern = "n";
    private String mIsShowRoadSpitslot = "y";
    /**
     * Gate for car queries: set false when a FindNearByCarsJob is queued and true again when its
     * event is handled. While false, map movements do not queue another car query.
     */
    private boolean lastRequestSuccessd = true;
    /**
     * Read inside a background task in refreshMap, hence volatile; the rebuild of cluster items is
     * skipped when it is false.
     */
    private volatile boolean lastLoadFinished = true;
    private RadioButton rbMapNormal;
    private RadioButton rbMapSatellite;
    private PopupWindow popupWindowLifeServiceFirstLoad;
    /**
     * Selects the overlay mode: true queries cars and events, false queries life points of
     * lifeType.
     */
    private boolean isCarPoints=true;
    private String lifeType;
    private String userPhoneNum;
    private Handler mHandler;
    private PersonInfo personInfo;
    private JobManager jobManager;
    /**
     * Cluster items for the current refresh; filled on a background thread and cleared on the UI
     * thread, so every access goes through synchronized (items).
     */
    List<MyClusterItem> items = new ArrayList<MyClusterItem>();
    /**
     * Every view placed by mapAddView, so removeAllMarkers can take them off the map before the
     * next refresh.
     */
    private ArrayList<View> mLoadedViewList = new ArrayList<View>();
    private ArrayList<LifePointTypeInfo.PointType> pointTypes = new ArrayList<LifePointTypeInfo.PointType>();
    /**
     * One entry per tile in the life-service grid; position 0 is the comment entry, followed by
     * one per pointTypes element.
     */
    private ArrayList<LifeServiceItem> lifeServiceItems = new ArrayList<LifeServiceItem>();
    private ImageView imageViewLifeServiceHand;
    private boolean firstLoad;
    /**
     * Rebuilt on each location fix (UI thread) and read by the background rebuild in
     * addAllClusterMarkers, hence volatile.
     */
    private volatile NeighborsInfo.NeighborsCar myCar;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The activity is kept as the context for inflation, starting activities and the casts to
        // Activity in popup click handlers.
        mContext = activity;
        firstLoad = true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so layout params from the root element of fragment_map are
        // not applied by a container.
        parentView = inflater.inflate(R.layout.fragment_map, null);
        return parentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Cached here and checked in every onResume to decide whether the settings screen must be
        // opened.
        personInfo = PersonInfoModel.getInstance().getPersonInfo();
        mInflater = LayoutInflater.from(mContext);
        // The handler has to exist before initView and isShowPopWindowLifeService, which post
        // delayed messages to it.
        initHandler();
        initChatLogin();
        Variables.firstTimeStart = true;
        jobManager = MucaoApplication.getContext().getJobManager();
        resources = MucaoApplication.getContext().getResources();

        // From here on, job results arrive through the @Subscribe methods; unregistration happens
        // in onDestroy.
        BusProvider.getInstance().register(this);
        // Falls back to stored user data (element 1 of the returned array) when the global phone
        // number is not set; the value is sent with life-point queries.
        if (Variables.userPhoneNumber != null) {
            userPhoneNum = Variables.userPhoneNumber;
        } else {
            userPhoneNum = MethodsUtils.getUserData(getActivity())[1];
        }
        // Profile is fetched only when identification is not yet done and a car number is known.
        if (!Variables.isIdentification && Variables.myCarNumber != null && !Variables.myCarNumber.equals("")) {
            jobManager.addJobInBackground(new QueryCarProfileJob(Variables.myCarNumber));
        }
        // Order matters: initView sets a touch listener on mBaiduMap and initCluster wraps it, so
        // the map must be obtained first.
        initBaiduMap(getView());
        initView(getView());
        initCluster();
        isShowPopWindowLifeService();
    }

    // 初始化百度地图
    private void initBaiduMap(View view) {
        mMapView = (MapView) view.findViewById(R.id.map_view);
        mMapView.showZoomControls(false);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMyLocationEnabled(true);
        BitmapDescriptor bd = BitmapDescriptorFactory.fromResource(R.drawable.icon_center_point);
        // NORMAL mode keeps the camera still when location data changes; false disables the
        // direction arrow; the custom icon marks the user.
        MyLocationConfiguration config = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, false, bd);
        mBaiduMap.setMyLocationConfigeration(config);
        UiSettings mUiSettings = mBaiduMap.getUiSettings();
        mUiSettings.setRotateGesturesEnabled(false);
        mUiSettings.setCompassEnabled(false);
        mUiSettings.setOverlookingGesturesEnabled(false);
        // Location tracking starts only in onMapLoaded, after the map can accept location data and
        // camera moves.
        mBaiduMap.setOnMapLoadedCallback(this);
        mBaiduMap.setOnMapStatusChangeListener(this);
    }

    private void initView(View view) {
        mSearchImg = (ImageView) view.findViewById(R.id.searchImg);
        mLocateCurrentIv = (ImageView) view.findViewById(R.id.locate_current_iv);
        mRoadConditionCb = (CheckBox) view.findViewById(R.id.road_condition_cb);
        mMapViewChangeIv = (ImageView) view.findViewById(R.id.map_view_change_iv);
        imageViewRedPacket = (ImageView) view.findViewById(R.id.iv_red_packet);
        mSearchImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchActivity.show(mContext);
            }
        });
        imageViewRedPacket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareToMoneyActivity.show(getActivity());
            }
        });
        mLocateCurrentIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Centres on the last known position at zoom 20; does nothing until a first
                // location has been stored.
                StatService.onEvent(getActivity(), "15", "pass", 1);
                toCurrentLocation(20);
            }
        });
        mRoadConditionCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                switch (compoundButton.getId()) {
                    case R.id.road_condition_cb:
                        StatService.onEvent(getActivity(), "13", "pass", 1);
                        // The flag toggles on every change event rather than reading the new
                        // state, so it tracks the checkbox as long as both start unchecked;
                        // setChecked then only restates the current state.
                        isTrafficStatus = !isTrafficStatus;
                        mBaiduMap.setTrafficEnabled(isTrafficStatus);
                        compoundButton.setChecked(isTrafficStatus);
                        break;
                    default:
                        break;
                }
            }
        });
        mMapViewChangeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatService.onEvent(getActivity(), "14", "pass", 1);
                // The first-run guide popup points at this button, so it is closed before the
                // options popup opens.
                if (popupWindowLifeServiceFirstLoad != null) {
                    popupWindowLifeServiceFirstLoad.dismiss();
                    MethodsUtils.isGuide(false);
                }
                intPopouwindow();
            }
        });
        mBaiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent motionEvent) {
                if (mapPopupWindow != null) {
                    mapPopupWindow.dismiss();
                }
            }
        });
        // Same root view as the view parameter; getView() returns the view from onCreateView.
        mAudioIv = (ImageView) getView().findViewById(R.id.iv_audio);
        mAudioIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatService.onEvent(getActivity(), "6", "pass", 1);
                // The start sound plays first; the recorder opens 600 ms later through the
                // handler, with message 0 carrying the current position and message 1 used when no
                // position exists yet.
                playStartAudio();
                if (mUserCurrentLatLng != null) {
                    Message message = Message.obtain();
                    message.what = 0;
                    mHandler.sendMessageDelayed(message, 600);
                } else {
                    Message message = Message.obtain();
                    message.what = 1;
                    mHandler.sendMessageDelayed(message, 600);
                }
                // Blocks double taps until onResume makes the button clickable again after
                // returning from the recorder.
                mAudioIv.setClickable(false);
            }
        });
    }

    private void initCluster() {
        mClusterManager = new ClusterManager<MyClusterItem>(getActivity(), mBaiduMap);
        // Marker taps are routed to the cluster manager so it can handle both single items and
        // clusters.
        mBaiduMap.setOnMarkerClickListener(mClusterManager);

    }

    /**
     * 地图加载完成后回调函数
     */
    @Override
    public void onMapLoaded() {
        // Each fix either comes from the location service or, on failure, from the last saved
        // location; either way it updates the marker and triggers a position sync.
        BDLocationListener myListener = new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                MyLocationData locData;
                // "4.9E-324" is the string form of Double.MIN_VALUE; a fix with that latitude or
                // longitude is handled like a missing fix.
                if (bdLocation != null && !String.valueOf(bdLocation.getLatitude()).equals("4.9E-324") &&
                        !String.valueOf(bdLocation.getLongitude()).equals("4.9E-324")) {
                    // Saving the fix lets the failure branch reuse it on a later failed fix.
                    MethodsUtils.updateCurrentLocation(String.valueOf(bdLocation.getLatitude()), String.valueOf(bdLocation.getLongitude()),
                            String.valueOf(bdLocation.getRadius()));
                    locData = new MyLocationData.Builder().accuracy(bdLocation.getRadius())
                            .latitude(bdLocation.getLatitude())
                            .longitude(bdLocation.getLongitude()).build();
                    Variables.myLatitude = (float) bdLocation.getLatitude();
                    Variables.myLongitude = (float) bdLocation.getLongitude();
                    mUserCurrentLatLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
                } else {
                    // Without all three saved values there is nothing to show, so the method
                    // returns and neither the marker nor the sync is updated.
                    MethodsUtils.showToast("位置获取失败",false);
                    String lastLocationLatitude = MethodsUtils.getLastLocationLatitude();
                    String lastLocationLongtitude = MethodsUtils.getLastLocationLongtitude();
                    String lastLocationRadius = MethodsUtils.getLastLocationRadius();
                    if (TextUtils.isEmpty(lastLocationLatitude) || TextUtils.isEmpty(lastLocationLongtitude) ||
                            TextUtils.isEmpty(lastLocationRadius)) {
                        return;
                    }
                    // The saved values are strings; Float.valueOf/Double.valueOf parse them back
                    // into the location data.
                    locData = new MyLocationData.Builder().accuracy(Float.valueOf(lastLocationRadius))
                            .latitude(Double.valueOf(lastLocationLatitude))
                            .longitude(Double.valueOf(lastLocationLongtitude)).build();
                    mUserCurrentLatLng = new LatLng(Double.valueOf(lastLocationLatitude), Double.valueOf(lastLocationLongtitude));
                }
                mBaiduMap.setMyLocationData(locData);
                // Only the first usable fix zooms to 12; afterwards the user keeps control of the
                // camera.
                if (isFirstLoacton) {
                    toCurrentLocation(12);
                    isFirstLoacton = false;
                }
                // Runs for every fix, so the own-car marker and the server sync follow the user
                // every scan period.
                updateCurrentLocation();
            }
        };
        mLocClient = new LocationClient(getActivity().getApplicationContext());
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        // Coordinates are requested in bd09ll so they match the map's coordinate system without
        // conversion.
        option.setCoorType("bd09ll");
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // Scan span of 60 * 1000 ms gives one fix per minute after the first.
        option.setScanSpan(60 * 1000);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    /**
     * 发送FindNearByCarsJob后服务端返回此事件
     */
    @Subscribe
    public void onFoundNearByCarsResponse(FindNearByCarsEvent event) {
        // Only a successful response while the fragment is visible redraws; in every other case
        // the gate is reopened here so the next map movement can ask again.
        if (isVisible() && event.statusCode == 0) {
            refreshMap();
        } else {
            lastRequestSuccessd = true;
        }
    }

    /**
     * 刷新地图上显示的车的标志
     */
    private void refreshMap() {
        // Two nested tasks: the first reads the cached neighbour data, its onSuccess clears
        // current markers and starts the second, which rebuilds cluster items under the items
        // lock. The inner onSuccess clusters them and reopens the car-request gate.
        new SimpleBackgroundTask<NeighborsInfo.Data>(getActivity()) {
            @Override
            protected NeighborsInfo.Data onRun() {
                return NeighborsInfoModel.getInstance().getData();
            }

            @Override
            protected void onSuccess(final NeighborsInfo.Data result) {
                removeAllMarkers();
                new SimpleBackgroundTask<Void>(getActivity()) {
                    @Override
                    protected void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);
                    }

                    @Override
                    protected Void onRun() {
                        // When false the rebuild is skipped, but onSuccess still clusters and
                        // reopens the gate.
                        if (lastLoadFinished) {
                            synchronized (items) {
                                mClusterManager.clearItems();
                                items.clear();
                                addAllClusterMarkers(result);
                            }
                        }
                        return null;
                    }

                    @Override
                    protected void onSuccess(Void result) {
                        mClusterManager.cluster();
                        lastRequestSuccessd = true;
                    }
                }.execute();
            }
        }.execute();
    }

    private void removeAllMarkers() {
        // Locks items because the background rebuild in refreshMap fills the same list.
        synchronized (items) {
            mClusterManager.clearItems();
            items.clear();
        }
        // Views placed with mapAddView are not cluster items, so they are removed separately and
        // the tracking list is emptied.
        for (int i = 0; i < mLoadedViewList.size(); i++) {
            View view = mLoadedViewList.get(i);
            mMapView.removeView(view);
        }
        mLoadedViewList.clear();
    }

    private void addAllClusterMarkers(NeighborsInfo.Data data) {
        if (data != null) {
            // The own car, clustered with each refresh.
            if (myCar != null) addClusterMarker(myCar, null, null); // the own car, clustered with each refresh
            ArrayList<NeighborsInfo.NeighborsCar> carsInfo = data.cars;
            if (data.cars != null) {
                for (NeighborsInfo.NeighborsCar carInfo : carsInfo) {
                    addClusterMarker(carInfo, null, null);
                }
            }
            if (data.carEvent != null) {
                ArrayList<NeighborsInfo.RoadVehicleEvent> carsEventInfo = data.carEvent;
                for (final NeighborsInfo.RoadVehicleEvent carEvent : carsEventInfo) {
                    // Events flagged "cmc" or "elite" get an animated standalone view instead of a
                    // cluster item; all others are clustered.
                    if (!"cmc".equals(carEvent.flag) && !"elite".equals(carEvent.flag)) {
                        addClusterMarker(null, carEvent, null);
                    } else {
                        // This method runs from a background task, so view creation is posted to
                        // the UI thread.
                        addOfficialMarkerInMainThread(carEvent, null);
                    }
                }
            }
            if (data.roadEvent != null) {
                ArrayList<NeighborsInfo.RoadVehicleEvent> roadEventInfo = data.roadEvent;
                for (final NeighborsInfo.RoadVehicleEvent roadEvent : roadEventInfo) {
                    if (!"cmc".equals(roadEvent.flag) && !"elite".equals(roadEvent.flag)) {
                        addClusterMarker(null, null, roadEvent);
                    } else {
                        addOfficialMarkerInMainThread(null, roadEvent);
                    }
                }
            }
            lastLoadFinished = true;
            // All items are handed to the cluster manager in one call after the lists are walked;
            // the caller then calls cluster() to draw them.
            mClusterManager.addItems(items);
        }
    }

    private void addOfficialMarkerInMainThread(final NeighborsInfo.RoadVehicleEvent carEvent, final NeighborsInfo.RoadVehicleEvent roadEvent) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                addOfficialMarker(carEvent, roadEvent);
            }
        });
    }

    private void addOfficialMarker(final NeighborsInfo.RoadVehicleEvent carEvent, final NeighborsInfo.RoadVehicleEvent roadEvent) {
        // Exactly one of the two events is expected; the car branch needs a target to pick a logo,
        // the road branch needs a target for its label.
        if (carEvent != null) {
            final LatLng latLng = carEvent.getPosition();
            if (carEvent.target != null) {
                String logKey = carEvent.target.model;
                String type = carEvent.flag;
                final RelativeLayout officialVehicleRL = (RelativeLayout) mInflater.inflate(R.layout.official_vehicle_layout, null);
                ImageView animationIV = (ImageView) officialVehicleRL.findViewById(R.id.animation_iv);
                RoundedImageView logoIV = (RoundedImageView) officialVehicleRL.findViewById(R.id.logo_riv);
                ImageView subscribeIV = (ImageView) officialVehicleRL.findViewById(R.id.subscribe_iv);
                if ("cmc".equals(type)) {
                    subscribeIV.setImageResource(R.drawable.official_red);
                    subscribeIV.setVisibility(View.VISIBLE);
                } else if ("elite".equals(type)) {
                    subscribeIV.setImageResource(R.drawable.elite_green);
                    subscribeIV.setVisibility(View.VISIBLE);
                } else {
                    subscribeIV.setVisibility(View.GONE);
                }
                // The logo view is widened to the default logo's intrinsic width when that exceeds
                // 33 px, so named logos get at least that width.
                int intrinsicWidth = resources.getDrawable(R.drawable.default_car_logo).getIntrinsicWidth();
                if (intrinsicWidth > 33) {
                    logoIV.setMinimumWidth(intrinsicWidth);
                }
                if (TextUtils.isEmpty(logKey)) {
                    logoIV.setImageResource(R.drawable.default_car_logo);
                } else {
                    // Looks up a drawable named after the car model; getIdentifier returns 0 when
                    // none exists, which falls back to the default logo.
                    int resorce = resources.getIdentifier(MucaoApplication.getContext().getPackageName() + ":drawable/" + logKey, null, null);
                    if (resorce != 0) {
                        logoIV.setImageResource(resorce);
                    } else {
                        logoIV.setImageResource(R.drawable.default_car_logo);
                    }
                }
                logoIV.setBackgroundResource(R.drawable.icon_white_background_shape);
                logoIV.setRoundBackground(true);
                animationIV.setBackgroundResource(R.drawable.expanding_ripple);
                // The cast requires expanding_ripple to be an animation-list drawable; the ripple
                // runs for the life of the view.
                final AnimationDrawable anim = (AnimationDrawable) animationIV.getBackground();
                anim.start();
                mapAddView(officialVehicleRL, latLng);
                // A tap replaces any open info popup and pans the map to the event in 300 ms
                // without changing zoom.
                officialVehicleRL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mapPopupWindow != null) {
                            mapPopupWindow.dismiss();
                        }
                        showPopWindow(carEvent, null, officialVehicleRL);
                        MapStatus ms = new MapStatus.Builder().target(latLng).build();
                        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(ms), 300);
                    }
                });
            }
        } else if ((roadEvent != null) && (roadEvent.target != null)) {
            final LatLng latLng = roadEvent.getPosition();
            String target = roadEvent.target.targetTo;
            String type = roadEvent.flag;
            String roadName;
            // The label is the second character of the target name, or the first if the name is
            // one character long; for example "AB" shows "B" and "A" shows "A".
            if (target.length() >= 2) {
                roadName = String.valueOf(target.charAt(1));
            } else {
                roadName = String.valueOf(target.charAt(0));
            }
            final RelativeLayout officialRoadRL = (RelativeLayout) mInflater.inflate(R.layout.official_road_layout, null);
            TextView textView = (TextView) officialRoadRL.findViewById(R.id.big_photo);
            ImageView subscribeIV = (ImageView) officialRoadRL.findViewById(R.id.subscribe_iv);
            ImageView animationIV = (ImageView) officialRoadRL.findViewById(R.id.animation_iv);
            textView.setText(roadName);
            if ("cmc".equals(type)) {
                subscribeIV.setVisibility(View.VISIBLE);
                subscribeIV.setImageResource(R.drawable.official_red);
            } else if ("elite".equals(type)) {
                subscribeIV.setVisibility(View.VISIBLE);
                subscribeIV.setImageResource(R.drawable.elite_green);
            } else {
                subscribeIV.setVisibility(View.GONE);
            }
            animationIV.setBackgroundResource(R.drawable.expanding_ripple);
            AnimationDrawable anim = (AnimationDrawable) animationIV.getBackground();
            anim.start();

            // The badge on road events uses the same flag colours as car events: red for "cmc",
            // green for "elite".
            mapAddView(officialRoadRL, latLng);
            officialRoadRL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mapPopupWindow != null) {
                        mapPopupWindow.dismiss();
                    }
                    showPopWindow(null, roadEvent, officialRoadRL);

                    MapStatus ms = new MapStatus.Builder().target(latLng).build();
                    mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(ms), 300);
                }
            });
        }
    }

    /**
     * Builds one info popup from either event; the two branches differ only in the flag passed to
     * CarOrRoadActivity when the target is tapped (true for car events, false for road events).
     * Tapping the portrait always opens the source vehicle with true.
     */
    private void showPopWindow(final NeighborsInfo.RoadVehicleEvent carEvent, final NeighborsInfo.RoadVehicleEvent roadEvent, View view) {
        View popView = LayoutInflater.from(mContext).inflate(R.layout.layout_info_window, null);
        RoundedImageView iconIV = (RoundedImageView) popView.findViewById(R.id.pop_portrait_riv);
        TextView nameTV = (TextView) popView.findViewById(R.id.pop_name_tv);
        TextView vehicleTV = (TextView) popView.findViewById(R.id.pop_vehicle_tv);
        TextView targetTV = (TextView) popView.findViewById(R.id.pop_target_tv);
        TextView contentTV = (TextView) popView.findViewById(R.id.pop_content_tv);
        if (carEvent != null && carEvent.source != null) {
            String portraitUrl = carEvent.source.portrait;
            final String name = carEvent.source.name;
            final String vehicle = carEvent.source.sourceVehicle;
            final String target = carEvent.target.targetTo;
            String text = carEvent.content.text;
            int heightPixels = DensityUtil.dp2px(73);
            int widthPixels = DensityUtil.dp2px(270);
            // Focusable popup 270 dp wide, shown horizontally centred and 73 dp above the vertical
            // middle of the map view.
            mapPopupWindow = new PopupWindow(popView, widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mapPopupWindow.setTouchable(true);
            mapPopupWindow.setOutsideTouchable(true);
            // An empty bitmap background lets PopupWindow dismiss on outside touches while drawing
            // nothing.
            mapPopupWindow.setBackgroundDrawable(new BitmapDrawable(resources, (Bitmap) null));
            mapPopupWindow.showAtLocation(mMapView, Gravity.CENTER_HORIZONTAL, 0, -heightPixels);
            // A default head icon is set first; displayImage then loads the URL into the same view
            // (with a null URL the default stays visible).
            if (portraitUrl == null) {
                iconIV.setImageResource(MethodsUtils.getDefaultHeadIconId(null, false));
            }
            ImageLoader.getInstance().displayImage(portraitUrl, iconIV);
            nameTV.setText(name);
            vehicleTV.setText(vehicle);
            targetTV.setText(target);
            contentTV.setText(text);
            targetTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tapped name is stored globally before the activity starts, so the next
                    // screen can read it.
                    Variables.curNameOrVehicle = target;
                    CarOrRoadActivity.show((Activity) mContext, target, true);
                }
            });
            iconIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Variables.curNameOrVehicle = vehicle;
                    CarOrRoadActivity.show((Activity) mContext, vehicle, true);
                }
            });
        }
        if (roadEvent != null && roadEvent.source != null) {
            String portraitUrl = roadEvent.source.portrait;
            final String name = roadEvent.source.name;
            final String vehicle = roadEvent.source.sourceVehicle;
            final String target = roadEvent.target.targetTo;
            String text = roadEvent.content.text;
            int heightPixels = DensityUtil.dp2px(73);
            int widthPixels = DensityUtil.dp2px(270);
            mapPopupWindow = new PopupWindow(popView, widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mapPopupWindow.setTouchable(true);
            mapPopupWindow.setOutsideTouchable(true);
            mapPopupWindow.setBackgroundDrawable(new BitmapDrawable(resources, (Bitmap) null));
            mapPopupWindow.showAtLocation(mMapView, Gravity.CENTER_HORIZONTAL, 0, -heightPixels);
            if (portraitUrl == null) {
                iconIV.setImageResource(MethodsUtils.getDefaultHeadIconId(null, false));
            }
            ImageLoader.getInstance().displayImage(portraitUrl, iconIV);
            nameTV.setText(name);
            vehicleTV.setText(vehicle);
            targetTV.setText(target);
            contentTV.setText(text);

            targetTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Variables.curNameOrVehicle = target;
                    CarOrRoadActivity.show((Activity) mContext, target, false);
                }
            });
            iconIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Variables.curNameOrVehicle = vehicle;
                    CarOrRoadActivity.show((Activity) mContext, vehicle, true);
                }
            });
        }
    }

    /**
     * Each caller passes exactly one non-null argument; cars, car events and road events get
     * priorities 10, 11 and 12 and bitmap types 1, 2 and 3. Items go into the shared items list,
     * so callers must hold its lock.
     */
    private void addClusterMarker(NeighborsInfo.NeighborsCar carInfo, NeighborsInfo.RoadVehicleEvent carEvent, NeighborsInfo.RoadVehicleEvent roadEvent) {
        int CAR_LOGO_PRIORITY = 10;
        int PORTRAIT_PRIORITY = 11;
        int ROAD_PRIORITY = 12;
        if (carInfo != null) {
            LatLng location = carInfo.getPosition();
            // The model code maps to a logo name through the global car table; an unknown model
            // leaves model empty, which selects the fallback logo.
            CarInfo tempCarInfo = Variables.mCarData.get(carInfo.carmodel);
            String model = "";
            if (tempCarInfo != null) {
                model = tempCarInfo.logo;
            }
            Bitmaps bitmaps = getPortraitBitmap(carInfo, model);
            Bundle bundle = new Bundle();
            String vehicle = carInfo.vehicle;
            String phone = carInfo.phone;
            String name = carInfo.name;
            String key_model = model;
            String gender = carInfo.gender;
            String portrait_url = carInfo.portrait;

            bundle.putBoolean("is_car", true);
            bundle.putString("vehicle", vehicle);
            bundle.putString("gender", gender);
            bundle.putString("phone", phone);
            bundle.putString("name", name);
            bundle.putString("key_model", key_model);
            bundle.putString("key_portrait_url", portrait_url);
            MyClusterItem carItem = new MyClusterItem(location, bitmaps.smallBitmap, CAR_LOGO_PRIORITY, bundle);
            carItem.setBitmapType(1);
            items.add(carItem);
        }
        if (carEvent != null) {
            LatLng position = carEvent.getPosition();
            // Events missing source, target or content are dropped, since the bundle and bitmap
            // need all three.
            if (carEvent.source == null || carEvent.target == null || carEvent.content == null) {
                return;
            }
            CarInfo tempCarInfo = Variables.mCarData.get(carEvent.target.model);
            String model = "";
            if (tempCarInfo != null) {
                model = tempCarInfo.logo;
            }
            Bundle bundle = new Bundle();
            String eventCode = carEvent.flag;
            String eventTime = carEvent.time;
            String sourcePortrait = carEvent.source.portrait;
            String sourceVehicle = carEvent.source.sourceVehicle;
            String sourceGender = carEvent.source.gender;
            String sourcePhone = carEvent.source.phone;
            String sourceName = carEvent.source.name;
            String targetVehicle = carEvent.target.targetTo;
            String targetRoad = carEvent.target.model;
            bundle.putBoolean("is_car", true);
            bundle.putString("anonymous", "n");
            bundle.putString("type", eventCode);
            bundle.putString("time", eventTime);
            bundle.putString("source_portrait_url", sourcePortrait);
            bundle.putString("source_vehicle", sourceVehicle);
            bundle.putString("source_gender", sourceGender);
            bundle.putString("source_phone", sourcePhone);
            bundle.putString("source_name", sourceName);
            bundle.putString("target_license", targetVehicle);
            bundle.putString("target_model", targetRoad);
            bundle.putString("message", carEvent.content.text);

            // The logo bitmap carries the resolved drawable id, stored on the item through
            // setResource.
            Bitmaps bitmaps = getLogoBitmap(model, carEvent.flag);
            MyClusterItem carEventItem = new MyClusterItem(position, bitmaps.smallBitmap, PORTRAIT_PRIORITY, bundle);
            carEventItem.setBitmapType(2);
            carEventItem.setResource(bitmaps.resource);
            items.add(carEventItem);
        }
        if (roadEvent != null) {
            LatLng position = roadEvent.getPosition();
            if (roadEvent.source == null || roadEvent.target == null || roadEvent.content == null) {
                return;
            }
            String eventCode = roadEvent.flag;
            String eventTime = roadEvent.time;
            String sourcePortrait = roadEvent.source.portrait;
            String sourceVehicle = roadEvent.source.sourceVehicle;
            String sourceGender = roadEvent.source.gender;
            String sourcePhone = roadEvent.source.phone;
            String sourceName = roadEvent.source.name;
            String targetName = roadEvent.target.targetTo;
            String roadName;
            // Same label rule as addOfficialMarker: second character if present, else the first.
            if (targetName.length() >= 2) {
                roadName = String.valueOf(targetName.substring(1, 2));
            } else {
                roadName = String.valueOf(targetName.substring(0, 1));
            }

            Bitmap bitmap = getRoadBitmap(roadName, eventCode);
            Bundle b = new Bundle();
            b.putBoolean("is_car", false);
            b.putString("time", eventTime);
            b.putString("type", eventCode);
            b.putString("anonymous", "n");
            b.putString("source_portrait_url", sourcePortrait);
            b.putString("source_vehicle", sourceVehicle);
            b.putString("source_gender", sourceGender);
            b.putString("source_phone", sourcePhone);
            b.putString("source_name", sourceName);
            // The road target id is the constant "id"; only the name identifies the road here.
            b.putString("target_id", "id");
            b.putString("target_name", targetName);
            b.putString("message", roadEvent.content.text);
            MyClusterItem roadItem = new MyClusterItem(position, bitmap, ROAD_PRIORITY, b);
            roadItem.setBitmapType(3);
            roadItem.setRoadName(roadName);
            items.add(roadItem);
        }
    }

    private Bitmap getRoadBitmap(String roadName, String eventCode) {
        // The marker is drawn off screen: inflate, lay out at car_item_height square, render into
        // the drawing cache, then copy.
        android.view.View mView = android.view.View.inflate(MucaoApplication.getContext(), R.layout.layout_round_text, null);
        TextView textView = (TextView) mView.findViewById(R.id.logo_tv);
        ImageView animationIV = (ImageView) mView.findViewById(R.id.single_news);
        if ("elite".equals(eventCode)) {
            animationIV.setImageResource(R.drawable.elite_green);
        } else if ("cmc".equals(eventCode)) {
            animationIV.setImageResource(R.drawable.official_red);
        } else {
            animationIV.setImageResource(R.drawable.single_comment);
        }
        textView.setText(roadName);
        textView.setBackgroundResource(R.drawable.icon_white_background_shape);
        layoutView(mView, resources.getDimensionPixelSize(R.dimen.car_item_height), resources.getDimensionPixelSize(R.dimen.car_item_height));
        mView.setDrawingCacheEnabled(true);
        mView.buildDrawingCache();
        // Copying to ARGB_4444 keeps the pixels after the drawing cache is disabled and halves
        // memory against ARGB_8888.
        Bitmap bitmap = mView.getDrawingCache().copy(Bitmap.Config.ARGB_4444, false);
        mView.setDrawingCacheEnabled(false);
        return bitmap;
    }

    private Bitmaps getPortraitBitmap(NeighborsInfo.NeighborsCar carinfo, String model) {
        String portraitUrl = null, phone = null;
        // Defaults to female; with a gender present only "F" (case-insensitive) counts as female.
        // Phone and gender pick the default head icon.
        boolean isFemale = true;
        if (carinfo != null) {
            portraitUrl = carinfo.portrait;
            phone = carinfo.phone;
            if (carinfo.gender != null) {
                isFemale = "F".equals(carinfo.gender.toUpperCase());
            }
        }
        final int defaultIcon = MethodsUtils.getDefaultHeadIconId(phone, isFemale);
        Bitmaps mBitmaps = new Bitmaps();
        android.view.View mView = android.view.View.inflate(MucaoApplication.getContext(), R.layout.layout_user_image, null);
        RoundedImageView imageIcon = (RoundedImageView) mView.findViewById(R.id.user_icon);
        ImageView carIv = (ImageView) mView.findViewById(R.id.car_logo);

        int logo;
        if (TextUtils.isEmpty(model)) {
            // An empty or unknown model shows office_car_logo, unlike the event markers which use
            // default_car_logo.
            logo = R.drawable.office_car_logo;
        } else {
            int resource = resources.getIdentifier(MucaoApplication.getContext().getPackageName() + ":drawable/" + model, null, null);
            if (resource != 0) {
                logo = resource;
            } else {
                logo = R.drawable.office_car_logo;
            }
        }
        Bitmap brand = BitmapFactory.decodeResource(resources, logo);
        carIv.setImageBitmap(BitmapCreatUtils.round(brand));

        ImageLoaderUtil.loadImageUrl(portraitUrl, imageIcon, defaultIcon);
        // If the portrait is not in the view by the time the bitmap is captured, the default icon
        // is drawn instead.
        if (!imageIcon.getIsLoadBitmap()) {
            imageIcon.setImageResource(defaultIcon);
        }
        layoutView(mView, resources.getDimensionPixelSize(R.dimen.car_item_height), resources.getDimensionPixelSize(R.dimen.car_item_height));
        mView.buildDrawingCache();
        Bitmap bitmap = mView.getDrawingCache().copy(Bitmap.Config.ARGB_4444, false);
        mBitmaps.smallBitmap = bitmap;
        mView.setDrawingCacheEnabled(false);
        return mBitmaps;
    }

    private Bitmaps getLogoBitmap(String model, String eventCode) {
        Bitmaps mBitmaps = new Bitmaps();
        android.view.View mView = android.view.View.inflate(MucaoApplication.getContext(), R.layout.layout_round_image, null);
        RoundedImageView logo = (RoundedImageView) mView.findViewById(R.id.logo_riv);
        ImageView animationIV = (ImageView) mView.findViewById(R.id.single_news);
        if ("elite".equals(eventCode)) {
            animationIV.setImageResource(R.drawable.elite_green);
        } else if ("cmc".equals(eventCode)) {
            animationIV.setImageResource(R.drawable.official_red);
        } else {
            animationIV.setImageResource(R.drawable.single_comment);
        }
        // "user" events hide the badge; every other code shows the green, red or comment badge
        // chosen above.
        if ("user".equals(eventCode)) {
            animationIV.setVisibility(View.GONE);
        } else {
            animationIV.setVisibility(View.VISIBLE);
        }
        int intrinsicWidth = resources.getDrawable(R.drawable.default_car_logo).getIntrinsicWidth();
        if (intrinsicWidth > 33) {
            logo.setMinimumWidth(intrinsicWidth);
        }
        if (TextUtils.isEmpty(model)) {
            logo.setImageResource(R.drawable.default_car_logo);
        } else {
            int resource = resources.getIdentifier(MucaoApplication.getContext().getPackageName() + ":drawable/" + model, null, null);
            // Stored before the zero check, so an unknown model records resource 0 while the view
            // still shows the default logo.
            mBitmaps.resource = resource;
            if (resource != 0) {
                logo.setImageResource(resource);
            } else {
                logo.setImageResource(R.drawable.default_car_logo);
            }
        }
        logo.setBackgroundResource(R.drawable.icon_white_background_shape);
        logo.setRoundBackground(true);
        layoutView(mView, resources.getDimensionPixelSize(R.dimen.car_item_height), resources.getDimensionPixelSize(R.dimen.car_item_height));
        mView.setDrawingCacheEnabled(true);
        mView.buildDrawingCache();
        Bitmap bitmap = mView.getDrawingCache().copy(Bitmap.Config.ARGB_4444, false);
        mBitmaps.smallBitmap = bitmap;
        mView.setDrawingCacheEnabled(false);
        return mBitmaps;
    }

    /**
     * Pair returned by the marker renderers: the captured bitmap and, for logo markers, the
     * drawable id used.
     */
    class Bitmaps {
        Bitmap smallBitmap;
        int resource;
    }

    @Subscribe
    public void onUpdateGarageResponse(UpdateGarageEvent event) {
        // A garage update event queues another garage update job in the background.
        jobManager.addJobInBackground(new UpdateGarageJob());
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // Map type follows the radio buttons inside the options popup, each with its own
        // statistics event.
        switch (i) {
            case R.id.rb_map_normal:
                StatService.onEvent(getActivity(), "36", "pass", 1);
                mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
                break;
            case R.id.rb_map_satellite:
                StatService.onEvent(getActivity(), "37", "pass", 1);
                mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {
    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        // Traffic is set again after every movement, so the checkbox state always applies.
        mBaiduMap.setTrafficEnabled(isTrafficStatus);
        // Life points are re-queried on every movement; cars only when the previous car request
        // has been answered, so at most one car query is pending.
        if (!isCarPoints || lastRequestSuccessd) getCars(isCarPoints);
    }

    private void isShowPopWindowLifeService() {
        // Message 2 shows the guide popup 1.5 s later, giving the layout time to place the anchor
        // button.
        if (MethodsUtils.getIsGuide()) {
            Message message = Message.obtain();
            message.what = 2;
            mHandler.sendMessageDelayed(message, 1500);
        }
    }

    /**
     * 首次加载时显示popWindow指引用户进行选择
     */
    private void popWindowServiceLifeFirstLoad() {
        int heightPixels = DensityUtil.dp2px(34);
        int x = DensityUtil.dp2px(35);
        int popWidth = DensityUtil.dp2px(230);
        View popView = getActivity().getLayoutInflater().inflate(R.layout.popwindow_home_map_service_first_load, null);
        // The guide popup is 34 dp high and ignores touches, so taps reach the map; the options
        // button closes it.
        popupWindowLifeServiceFirstLoad = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, heightPixels, true);
        popupWindowLifeServiceFirstLoad.setTouchable(false);
        popupWindowLifeServiceFirstLoad.setOutsideTouchable(false);
        imageViewLifeServiceHand = (ImageView) popView.findViewById(R.id.iv_ani_life_service);
        Glide.with(this).load(R.drawable.life_service_guide).into(imageViewLifeServiceHand);
        // Shifted 230 dp left and 35 dp up from the options button so the hint sits beside it.
        popupWindowLifeServiceFirstLoad.showAsDropDown(mMapViewChangeIv, -popWidth, -x);
    }

    private void intPopouwindow() {
        // The popup and its grid are built once; later taps just show the cached window with the
        // same offset.
        if (popupWindow != null) {
            popupWindow.showAsDropDown(mMapViewChangeIv, -widthOffset, 0);
        } else {
            if (pointTypes.size() == 0) {
                initPointTypes();
            }
            int popWidth = DensityUtil.dp2px(328);
            View popView = getActivity().getLayoutInflater().inflate(R.layout.popwindow_home_map_fragment, null);
            AutoLineFeedLayout autoLineFeedLayout = (AutoLineFeedLayout) popView.findViewById(R.id.alfl_life_service);
            addLifeServiceItem(autoLineFeedLayout);
            popupWindow = new PopupWindow(popView, popWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable(resources, (Bitmap) null));

            // Example: screen width 1080, popup 984 px, icon at x 960 gives 960 − (1080 − 984) / 2
            // = 912; shifting left by 912 puts the popup's left edge at 48, centring it on screen.
            if (widthOffset == 0) {
                int[] location = new int[2];
                int screenWidth = Variables.screenWidthForPortrait;
                mMapViewChangeIv.getLocationInWindow(location);
                widthOffset = location[0] - (screenWidth - popWidth) / 2;
            }
            popupWindow.showAsDropDown(mMapViewChangeIv, -widthOffset, 0);
            mMapTypeSe = (RadioGroup) popView.findViewById(R.id.rg_map_type_select);
            rbMapSatellite = (RadioButton) popView.findViewById(R.id.rb_map_satellite);
            rbMapNormal = (RadioButton) popView.findViewById(R.id.rb_map_normal);
            cbOnlyConcern = (CheckBox) popView.findViewById(R.id.cb_only_concern);
            cbRoadSplits = (CheckBox) popView.findViewById(R.id.cb_road_spits);
            linearLayoutOnlyConcern = (LinearLayout) popView.findViewById(R.id.ll_only_concern);
            linearLayoutRoadSpits = (LinearLayout) popView.findViewById(R.id.ll_road_spits);

            // The listener is attached before restoring the satellite button, so restoring it
            // fires onCheckedChanged and sets the same map type again.
            mMapTypeSe.setOnCheckedChangeListener(this);
            if (mBaiduMap.getMapType() == BaiduMap.MAP_TYPE_SATELLITE) {
                rbMapSatellite.setChecked(true);
            }
            // Toggling either filter switches back to car mode and queries immediately, regardless
            // of the request gate.
            cbOnlyConcern.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    StatService.onEvent(getActivity(), "38", "pass", 1);
                    if (cbOnlyConcern.isChecked()) {
                        mIsOnlyConcern = "y";
                    } else {
                        mIsOnlyConcern = "n";
                    }
                    isCarPoints=true;
                    getCars(isCarPoints);
                }
            });
            cbRoadSplits.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    StatService.onEvent(getActivity(), "39", "pass", 1);
                    if (cbRoadSplits.isChecked()) {
                        mIsShowRoadSpitslot = "y";
                    } else {
                        mIsShowRoadSpitslot = "n";
                    }
                    isCarPoints=true;
                    getCars(isCarPoints);
                }
            });
            // Listeners are already attached, so restoring a state that differs from the layout
            // default fires them and queries cars.
            if ("y".equals(mIsOnlyConcern)) {
                cbOnlyConcern.setChecked(true);
            } else {
                cbOnlyConcern.setChecked(false);
            }
            if ("y".equals(mIsShowRoadSpitslot)) {
                cbRoadSplits.setChecked(true);
            } else {
                cbRoadSplits.setChecked(false);
            }
        }
    }

    private void addLifeServiceItem(AutoLineFeedLayout autoLineFeedLayout) {
        int logoHeight = DensityUtil.dp2px(82);
        autoLineFeedLayout.setChildHeight(logoHeight);
        autoLineFeedLayout.setChildWidthRatio(1);
        autoLineFeedLayout.setChildHeightSpace(0);
        autoLineFeedLayout.setChildViewWidthSpace(0);
        // Starts at −1 to add the comment tile ahead of the point types, so there are
        // pointTypes.size() + 1 tiles and tile k sits at position k of lifeServiceItems.
        for (int i = -1; i < pointTypes.size(); i++) {
            final LifeServiceItem lifeServiceItem = new LifeServiceItem();
            View mView = android.view.View.inflate(MucaoApplication.getContext(), R.layout.life_service_layout, null);
            RoundedImageView lifeServiceImageView = (RoundedImageView) mView.findViewById(R.id.riv_life_service);
            TextView lifeServiceTypeTv = (TextView) mView.findViewById(R.id.tv_life_service);
            if (i == -1) {
                lifeServiceImageView.setImageResource(R.drawable.spitslot);
                lifeServiceTypeTv.setText("点评吐槽");
                lifeServiceItem.code = "点评吐槽";
            } else {
                lifeServiceImageView.setImageResource(LifeServiceUtil.getLifePointTypePhoto(pointTypes.get(i).type));
                lifeServiceTypeTv.setText(LifeServiceUtil.getLifePointTypeName(pointTypes.get(i).type));
                lifeServiceItem.code = pointTypes.get(i).type;
            }
            final int index = i + 1;
            lifeServiceImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSelectChange(index);
                    // Tile 0 restores car mode and its filters; any other tile hides the filters,
                    // switches to life points of that tile's type and queries at once.
                    if (index == 0) {
                        linearLayoutOnlyConcern.setVisibility(View.VISIBLE);
                        linearLayoutRoadSpits.setVisibility(View.VISIBLE);
                        isCarPoints=true;
                        getCars(isCarPoints);
                    } else {
                        linearLayoutOnlyConcern.setVisibility(View.GONE);
                        linearLayoutRoadSpits.setVisibility(View.GONE);
                        isCarPoints=false;
                        lifeType = lifeServiceItem.code;
                        getCars(isCarPoints);
                    }
                    popupWindow.dismiss();
                }
            });
            lifeServiceItem.roundedImageView = lifeServiceImageView;
            lifeServiceItem.textView = lifeServiceTypeTv;
            lifeServiceItems.add(lifeServiceItem);
            // View ids and child positions equal the tile index, from 0 up to pointTypes.size().
            mView.setId(i + 1);
            layoutView(mView, logoHeight, logoHeight);
            autoLineFeedLayout.addView(mView, i + 1);
        }
        // The comment tile is highlighted on first build.
        onSelectChange(0);
    }

    private void initPointTypes() {
        pointTypes.clear();
        pointTypes.addAll(LifeServiceUtil.getPointTypes());
    }

    private void onSelectChange(int index) {
        // Exactly the tile at index gets the accent border and title colour; all others lose their
        // border.
        for (int i = 0; i < lifeServiceItems.size(); i++) {
            LifeServiceItem lifeServiceItem = lifeServiceItems.get(i);
            if (index == i) {
                lifeServiceItem.isChecked = true;
                lifeServiceItem.textView.setTextColor(resources.getColor(R.color.talk_title));
                lifeServiceItem.roundedImageView.setBorderColor(Color.parseColor("#00e0c6"));
                lifeServiceItem.roundedImageView.setBorderWidth(DensityUtil.dp2px(1));
            } else {
                lifeServiceItem.isChecked = false;
                lifeServiceItem.textView.setTextColor(resources.getColor(R.color.navigation_bar_text_color));
                lifeServiceItem.roundedImageView.setBorderWidth(0);
            }
        }
    }

    @Subscribe
    public void onFoundPointsResponse(QueryLifePointsEvent event) {
        // Results arriving while hidden are ignored; the next map movement queries again.
        if (isVisible()) {
            new SimpleBackgroundTask<LifePointsInfo>(getActivity()) {
                @Override
                protected LifePointsInfo onRun() {
                    return LifeServicePointsModel.getInstance().getLifePointsInfo();
                }

                @Override
                protected void onSuccess(LifePointsInfo data) {
                    refreshLifePoints(data);
                }
            }.execute();
        }
    }

    private void refreshLifePoints(LifePointsInfo lifePointsInfo) {
        // Clearing and re-clustering with an empty list removes car clusters before the point
        // views are added.
        removeAllMarkers();
        mClusterManager.cluster();
        String type = LifeServiceUtil.getLifePointTypeName(lifePointsInfo.points.type);
        final String code = lifePointsInfo.points.type;
        int resource = LifeServiceUtil.getMapLifePointPhoto(lifePointsInfo.points.type);
        for (int i = 0; i < lifePointsInfo.points.pointLocs.size(); i++) {
            LifePointsInfo.Points.PointLoc pointLoc = lifePointsInfo.points.pointLocs.get(i);
            final String id = pointLoc.id;
            LinearLayout pointsLayout = (LinearLayout) mInflater.inflate(R.layout.map_life_point_layout, null);
            TextView pointType = (TextView) pointsLayout.findViewById(R.id.tv_life_point_type);
            ImageView logo = (ImageView) pointsLayout.findViewById(R.id.iv_life_point);
            pointType.setText(type);
            logo.setBackgroundResource(resource);

            // Coordinates arrive as strings and are parsed; every point becomes a tracked view
            // anchored to the map.
            LatLng latLng = new LatLng(Double.valueOf(pointLoc.latitude), Double.valueOf(pointLoc.longitude));
            mapAddView(pointsLayout, latLng);
            pointsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LifePointDetialActivity.show(getActivity(), id, code);
                }
            });
        }
    }

    private void updateCurrentLocation() {
        // Without a network only a toast is shown; neither the own-car marker nor the server
        // position is updated.
        if (!MethodsUtils.isNetAvaible()) {
            MethodsUtils.showToast("请检查网络设置", true);
        } else {
            Variables.myLatitude = mUserCurrentLatLng.latitude;
            Variables.myLongitude = mUserCurrentLatLng.longitude;
            // The own car is rebuilt from global profile values and the new position, and appears
            // in the next marker refresh.
            myCar = new NeighborsInfo.NeighborsCar(Variables.myName, Variables.myCarNumber, Variables.myCarModel,
                    String.valueOf(Variables.myLatitude), String.valueOf(Variables.myLongitude));

            jobManager.addJobInBackground(new SyncMyLocationJob(mUserCurrentLatLng.latitude, mUserCurrentLatLng.longitude));
        }
    }

    private void getCars(boolean isCarPoints) {
        // The projection is null until the map is ready, in which case no query is sent.
        Projection projection = mBaiduMap.getProjection();
        if (projection != null) {
            // The visible area is the map positions under screen corners (0, 0) and (measured
            // width, measured height).
            LatLng leftTop = mBaiduMap.getProjection().fromScreenLocation(new Point(0, 0));
            LatLng rightBottom = mBaiduMap.getProjection().fromScreenLocation(new Point(mMapView.getMeasuredWidth(), mMapView.getMeasuredHeight()));
            Log.d(TAG, "经" + leftTop.latitude + "纬" + leftTop.longitude + "\n" + rightBottom.latitude + rightBottom.longitude);
            if (isCarPoints) {
                jobManager.addJobInBackground(new FindNearByCarsJob(leftTop.latitude, leftTop.longitude, rightBottom.latitude, rightBottom.longitude,
                        mIsOnlyConcern, mIsShowRoadSpitslot));
                // Closes the gate until onFoundNearByCarsResponse reopens it.
                lastRequestSuccessd = false;
            }else {
                jobManager.addJobInBackground(new GetLifeServicePointsJob(userPhoneNum,lifeType,leftTop.latitude,leftTop.longitude,rightBottom.latitude,rightBottom.longitude));
            }
        }
    }

    private void mapAddView(final View view, final LatLng latLng) {
        // mapMode anchors the view to a map position, so it moves with panning and zooming.
        MapViewLayoutParams mlp = new MapViewLayoutParams.Builder()
                .position(latLng)
                .layoutMode(MapViewLayoutParams.ELayoutMode.mapMode)
                .width(MapViewLayoutParams.WRAP_CONTENT)
                .height(MapViewLayoutParams.WRAP_CONTENT)
                .build();
        mMapView.addView(view, mlp);
        mMapView.refreshDrawableState();
        mLoadedViewList.add(view);
    }

    private void toCurrentLocation(int zoom) {
        if (mUserCurrentLatLng == null) {
            return;
        }
        // Durations are in milliseconds; the zoom argument sets the zoom level, e.g. 12 on the
        // first fix and 20 from the locate button.
        ms = new MapStatus.Builder().target(mUserCurrentLatLng).zoom(zoom).build();
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(ms), 200);
    }

    private void layoutView(android.view.View view, int w, int h) {
        // Measures with UNSPECIFIED, so w and h are only hints and the view takes its content
        // size; the second layout applies that size before the caller draws it.
        view.layout(0, 0, w, h);
        int width = android.view.View.MeasureSpec.makeMeasureSpec(w, android.view.View.MeasureSpec.UNSPECIFIED);
        int height = android.view.View.MeasureSpec.makeMeasureSpec(h, android.view.View.MeasureSpec.UNSPECIFIED);
        view.measure(width, height);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    private void playStartAudio() {
        MediaPlayer mediaPlayer = MediaPlayer.create(getContext(), R.raw.control_start);
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The player is released when playback ends; nothing else keeps a reference to it.
                mp.release();
            }
        });
        mediaPlayer.start();
    }

    private void initHandler() {
        // Created in onActivityCreated on the main thread, so messages run there. Message 0 passes
        // longitude before latitude to the recorder, message 1 passes zeros, message 2 shows the
        // guide.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                switch (message.what) {
                    case 0:
                        AudioRecordActivity.show(getActivity(), mUserCurrentLatLng.longitude, mUserCurrentLatLng.latitude);
                        break;
                    case 1:
                        AudioRecordActivity.show(getActivity(), 0, 0);
                        break;
                    case 2:
                        popWindowServiceLifeFirstLoad();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    private void initChatLogin() {
        // Logs into the chat backend with the phone number as user id when one is set; the outcome
        // is only logged.
        if (Variables.userPhoneNumber != null && !Variables.userPhoneNumber.equals("")) {
            String userId = Variables.userPhoneNumber;
            AVUser.logInInBackground(userId, "PASSWORD_PLACEHOLDER", new LogInCallback<AVUser>() {
                @Override
                public void done(AVUser avUser, AVException e) {
                    if (e == null) {
                        Log.i("mingyu", "登录成功");
                    } else {
                        Log.i("mingyu", "登录失败");
                    }
                }
            });
        }

    }

    @Override
    public void onResume() {
        mMapView.onResume();
        Log.d("Login", personInfo.getName() + ":" + personInfo.getVehicle() + ":" + personInfo.getModel());
        // If name, vehicle or model is empty, the settings screen opens on every resume until all
        // three are set.
        if (TextUtils.isEmpty(personInfo.getName()) || TextUtils.isEmpty(personInfo.getVehicle()) || TextUtils.isEmpty(personInfo.getModel())) {
            SettingActivity.show(getActivity());
            MethodsUtils.saveFirstTimeSetSettings(mContext);
            MethodsUtils.isVisisable(false);
        }
        StatService.onResume(this);
        // Re-enables the audio button disabled when it was tapped.
        mAudioIv.setClickable(true);
        super.onResume();
    }

    @Override
    public void onPause() {
        mMapView.onPause();
        StatService.onPause(this);
        super.onPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The guide popup is a separate window, so it is closed when the fragment is hidden.
        if (hidden && popupWindowLifeServiceFirstLoad!=null) {
            popupWindowLifeServiceFirstLoad.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        if (mLocClient != null) {
            mLocClient.stop();
        }
        // Pending delayed messages (recorder launch, guide popup) are dropped so they cannot run
        // after destruction.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

        /**
         * State of one life-service tile: its views for highlighting, the selected flag and the
         * type code sent with point queries.
         */
        class LifeServiceItem {
            public RoundedImageView roundedImageView;
            public TextView textView;
            public boolean isChecked;
            public String code;
        }
    }
