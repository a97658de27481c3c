/*
 * Shows a Baidu map centred on the user, draws the user's own car and nearby cars on it, and links
 * buttons to other screens. onActivityCreated builds the handler, job manager, Otto bus
 * registration, Volley queue, map and buttons, then queues a version check. When the map loads, a
 * location client starts polling once a minute. Each fix updates the shared Variables position,
 * redraws the user's marker and queues a job that uploads the position. Each time the camera
 * settles, the visible corners are sent to a nearby-cars job, and @Subscribe handlers turn that
 * job's result and other bus events into markers, dialogs or further jobs.
 */
package com.lantera.chemucao.ui.residemenu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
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
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mobstat.StatService;
import com.lantera.chemucao.MucaoApplication;
import com.lantera.chemucao.R;
import com.lantera.chemucao.Variables;
import com.lantera.chemucao.common.SimpleBackgroundTask;
import com.lantera.chemucao.dao.CarInfo;
import com.lantera.chemucao.dao.Cars;
import com.lantera.chemucao.dao.VersionInfo;
import com.lantera.chemucao.events.BusProvider;
import com.lantera.chemucao.events.FindNearByCarsEvent;
import com.lantera.chemucao.events.FindNewVersionEvent;
import com.lantera.chemucao.events.UpDateCarInfosEvent;
import com.lantera.chemucao.jobs.CheckVersionJob;
import com.lantera.chemucao.jobs.FindNearByCarsJob;
import com.lantera.chemucao.jobs.LoadCarDataJob;
import com.lantera.chemucao.jobs.SyncMyLocationJob;
import com.lantera.chemucao.model.CarsModel;
import com.lantera.chemucao.ui.AudioRecordActivity;
import com.lantera.chemucao.ui.ExploreActivity;
import com.lantera.chemucao.ui.MarkerManager;
import com.lantera.chemucao.ui.MenuActivity;
import com.lantera.chemucao.ui.ProfileActivity;
import com.lantera.chemucao.ui.SettingActivity;
import com.lantera.chemucao.ui.SpitslotActivity;
import com.lantera.chemucao.ui.view.CustomDialog;
import com.lantera.chemucao.utils.MethodsUtils;
import com.lidroid.xutils.util.LogUtils;
import com.path.android.jobqueue.JobManager;
import com.squareup.otto.Subscribe;

import java.lang.ref.SoftReference;

public class HomeFragment extends Fragment implements View.OnClickListener, BaiduMap.OnMapLoadedCallback,
		BaiduMap.OnMarkerClickListener {
	public static final String MY_CAR_NUM = "my_car_num";
	private MapView mMapView;
	/**
	 * Static, so these belong to the class rather than the instance and are replaced whenever
	 * onActivityCreated or initBaiduMap runs again.
	 */
	public static RequestQueue mRequestQueue;
	public static ImageLoader imageLoader;
	public static BaiduMap mBaiduMap;
	private LocationClient mLocClient;
	/**
	 * True until the first handled fix, so the camera jumps to the user once rather than on every
	 * one-minute update.
	 */
	private boolean isFirstLoacton = true;
	private Handler mHandler;
	private JobManager jobManager;
	private TextView mSpitslotBtn;
	private TextView mExploreBtn;
	private ImageView mAudoBtn;
	private ImageView mLocateCurrentBtn;
	/**
	 * Null until the first fix; toCurrentLocation and the audio button check for null, while
	 * updateCurrentLocation relies on the fix handler having set it.
	 */
	private LatLng mUserCurrentLatLng;
	/**
	 * The user's own car marker; addMarker removes the previous one first, so this field holds at
	 * most one on the map.
	 */
	private Marker mMarker;
	private Context context;
	
	/**
	 * Only the finish callback does work: once panning or zooming settles it reloads nearby cars
	 * for the new view, or shows a toast and skips the query without network.
	 */
	private BaiduMap.OnMapStatusChangeListener mMapStatusListener = new BaiduMap.OnMapStatusChangeListener() {

		@Override
		public void onMapStatusChangeStart(MapStatus status) {
			LogUtils.d("onMapStatusChangeStart");
		}

		@Override
		public void onMapStatusChange(MapStatus status) {
			LogUtils.d("onMapStatusChange");
		}

		@Override
		public void onMapStatusChangeFinish(MapStatus status) {
			if (!MethodsUtils.isNetAvaible()) {
				MethodsUtils.showToast("请检查网络设置", true);
				return;
			}
			getCars();

		}
	};

	/**
	 * Three controls route to this fragment's onClick by view id; the locate button recentres the
	 * map directly.
	 */
	private void initBtn(View root) {
		mSpitslotBtn = (TextView) root.findViewById(R.id.spitslot);
		mAudoBtn = (ImageView) root.findViewById(R.id.audio_btn);
		mExploreBtn = (TextView) root.findViewById(R.id.expore);
		mLocateCurrentBtn = (ImageView) root.findViewById(R.id.locate_current);
		
		mSpitslotBtn.setOnClickListener(this);
		mAudoBtn.setOnClickListener(this);
		mExploreBtn.setOnClickListener(this);
		mLocateCurrentBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				toCurrentLocation();
			}
		});
		
	}
	
	public static void show(Activity context) {
		Intent intent = new Intent(context, MenuActivity.class);
		context.startActivity(intent);
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
	}
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null parent, so the layout root's params are not resolved against the
		// container.
		return inflater.inflate(R.layout.fragment_menu_home, null);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		// Order matters here. getView() is non-null only after onCreateView. The handler and job
		// manager must exist before map callbacks reach getCars. The bus is registered before
		// CheckVersionJob is queued, so the response event can reach this fragment.
		super.onActivityCreated(savedInstanceState);
		mHandler = new Handler();
		jobManager = MucaoApplication.getContext().getJobManager();

		BusProvider.getInstance().register(this);

		mRequestQueue = Volley.newRequestQueue(getActivity());
		// getBitmap always returns null and putBitmap stores nothing, so every image is fetched
		// through the Volley queue.
		imageLoader = new ImageLoader(mRequestQueue, new ImageLoader.ImageCache() {
			public void putBitmap(String url, Bitmap bitmap) {
			};

			public Bitmap getBitmap(String url) {
				return null;
			};
		});
		initBaiduMap(getView());
		initBtn(getView());
		getVersionInfo();
		MethodsUtils.getCarInfo(getActivity());
	}

	/**
	 * Finds the visible bounds by projecting two screen pixels to coordinates. On a 1080x1920
	 * view, pixel (0,0) gives the north-west corner and pixel (1080,1920) gives the south-east
	 * corner. Nothing is queried while the projection is null.
	 */
	private void getCars() {
		LogUtils.d("getCars");
		Projection projection = mBaiduMap.getProjection();
		if (projection != null) {
			LogUtils.d("projection != null");
			mHandler.removeCallbacksAndMessages(0);
			LatLng nwLatLng = mBaiduMap.getProjection().fromScreenLocation(new Point(0, 0));
			LatLng seLatLng = mBaiduMap.getProjection().fromScreenLocation(new Point(mMapView.getMeasuredWidth(), mMapView
					.getMeasuredHeight()));// 获取地图右下角坐标
			// The result comes back as a FindNearByCarsEvent, which onFoundNearByCarsResponse
			// handles.
			jobManager.addJobInBackground(new FindNearByCarsJob(nwLatLng.latitude, nwLatLng.longitude, seLatLng.latitude,
					seLatLng.longitude, "n", "y"));
		}

	}
	
	private void initBaiduMap(View root) {
		mMapView = (MapView) root.findViewById(R.id.map_view);
		mMapView.showZoomControls(false);
		mBaiduMap = mMapView.getMap();
		// The my-location layer draws the user with a custom centre-point icon and no direction
		// arrow; the camera moves only through toCurrentLocation.
		mBaiduMap.setMyLocationEnabled(true);
		BitmapDescriptor bd = BitmapDescriptorFactory.fromResource(R.drawable.icon_center_point);
		mBaiduMap.setMyLocationConfigeration(
				new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, false, bd));
		// Rotation, compass and tilt are disabled, and the zoom buttons are hidden above, which
		// keeps a flat, north-up map.
		UiSettings mUiSettings = mBaiduMap.getUiSettings();
		mUiSettings.setRotateGesturesEnabled(false);
		mUiSettings.setCompassEnabled(false);
		mUiSettings.setOverlookingGesturesEnabled(false);
		// These listeners drive the data flow: map load starts location tracking, a settled camera
		// queries cars, and a marker tap opens a profile.
		mBaiduMap.setOnMapLoadedCallback(this);
		mBaiduMap.setOnMapStatusChangeListener(mMapStatusListener);
		mBaiduMap.setOnMarkerClickListener(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops location polling and Volley requests and destroys the map view, then unregisters
		// from the bus so no further events reach this fragment.
		if (mLocClient != null) {
			mLocClient.stop();
		}
		if (mRequestQueue != null) {
			mRequestQueue.stop();
		}
		mMapView.onDestroy();
		BusProvider.getInstance().unregister(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		mMapView.onResume();
		// Opens settings only when first-time setup was never recorded and no car number is known.
		// Saving the flag at once makes later resumes skip it.
		if(!MethodsUtils.getSettingSetUp(context) && TextUtils.isEmpty(Variables.myCarNumber)){
			SettingActivity.show(getActivity());
			MethodsUtils.saveFirstTimeSetSettings(context);
		}
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		mMapView.onPause();
		StatService.onPause(this);
	}

	/**
	 * Runs after every handled fix. It copies the position into Variables, narrowed to float,
	 * redraws the own-car marker and uploads the position. Without network it stops after the
	 * toast, leaving the marker and server copy as they were.
	 */
	private void updateCurrentLocation() {
		if (!MethodsUtils.isNetAvaible()) {
			MethodsUtils.showToast("请检查网络设置", true);
			return;
		}
		Variables.myLatitude = (float) mUserCurrentLatLng.latitude;
		Variables.myLongitude = (float) mUserCurrentLatLng.longitude;
		Cars.Car myCar = new Cars.Car(Variables.myName, Variables.myCarNumber, Variables.myCarModel, Variables.myLatitude,
				Variables.myLongitude);
		addMarker(mBaiduMap, myCar);
		jobManager.addJobInBackground(new SyncMyLocationJob(mUserCurrentLatLng.latitude, mUserCurrentLatLng.longitude));
	}

	/**
	 * Icons are cached per phone in MarkerManager.mBitmaps through soft references, and a live,
	 * non-recycled bitmap is reused. Otherwise the logo path is looked up by car model in
	 * Variables.mCarData, or left empty if the model is unknown. The bitmap is built from that
	 * path and cached.
	 */
	public void addMarker(BaiduMap mBaiduMap, Cars.Car car) {
		if (mMarker != null) {
			mMarker.remove();
		}
		MarkerOptions markerOptions = new MarkerOptions();
		markerOptions.position(car.getPosition());
		// try to load marker icon from memory or path
		SoftReference<Bitmap> softReference = MarkerManager.mBitmaps.get(car.phone);
		boolean hasBitmap = (softReference != null
				&& (softReference.get() != null && !softReference.get().isRecycled()) && softReference != null);
		if (hasBitmap) {
			markerOptions.icon(BitmapDescriptorFactory
					.fromBitmap(softReference.get()));
		} else {
			String path = "";
			CarInfo info = Variables.mCarData.get(car.carmodel);
			if(info!=null){
				path = info.logo;
			}
			Bitmap bitmap = MarkerManager.getBitmap(null, path);
			markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
			MarkerManager.mBitmaps.put(car.phone, new SoftReference<Bitmap>(bitmap));
		}

		// The vehicle id stored under CAR_ID is what onMarkerClick reads back.
		mMarker = (Marker) mBaiduMap.addOverlay(markerOptions);
		Bundle bundle = new Bundle();
		bundle.putString("CAR_ID", car.vehicle);
		mMarker.setExtraInfo(bundle);
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.spitslot:
			SpitslotActivity.show(getActivity());
			break;
		case R.id.audio_btn:
			if(mUserCurrentLatLng!=null){
				AudioRecordActivity.show(getActivity(),mUserCurrentLatLng.longitude,mUserCurrentLatLng.latitude);
			}else{
				AudioRecordActivity.show(getActivity(), 0.0,0.0);
			}
			break;
		case R.id.expore:
			ExploreActivity.show(getActivity());
			break;
		default:
			break;
		}
	}

	@Override
	public void onMapLoaded() {
		// A valid fix is saved as the last location. A failed fix falls back to the saved last
		// location, and if none is saved the fix is dropped, leaving map and markers unchanged.
		BDLocationListener myListener = new BDLocationListener() {

			@Override
			public void onReceiveLocation(BDLocation location) {
				MyLocationData locData = null;
				// A null location, or a coordinate whose text equals 4.9E-324, the string form of
				// Double.MIN_VALUE, counts as a failed fix.
				if (location == null || String.valueOf(location.getLatitude()).equals("4.9E-324")
						|| String.valueOf(location.getLongitude()).equals("4.9E-324")) {
					MethodsUtils.showToast("位置获取失败", false);
					String latitude = com.lantera.chemucao.utils.MethodsUtils.getLastLocationLatitude();
					String longtitude = com.lantera.chemucao.utils.MethodsUtils.getLastLocationLongtitude();
					String radius = com.lantera.chemucao.utils.MethodsUtils.getLastLocationRadius();
					if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longtitude) || TextUtils.isEmpty(radius))
						return;
					// Saved values are strings and are parsed back here. This branch does not set
					// Variables.myLatitude/myLongitude; updateCurrentLocation sets them when
					// network is available.
					locData = new MyLocationData.Builder().accuracy(Float.valueOf(radius))
							.latitude(Double.valueOf(latitude)).longitude(Double.valueOf(longtitude)).build();
					mUserCurrentLatLng = new LatLng(Double.valueOf(latitude), Double.valueOf(longtitude));

				} else {
					com.lantera.chemucao.utils.MethodsUtils.updateCurrentLocation(String.valueOf(location.getLatitude()),
							String.valueOf(location.getLongitude()), String.valueOf(location.getRadius()));
					locData = new MyLocationData.Builder().accuracy(location.getRadius())
							.latitude(location.getLatitude()).longitude(location.getLongitude()).build();
					Variables.myLatitude = (float) location.getLatitude();
					Variables.myLongitude = (float) location.getLongitude();
					mUserCurrentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
				}
				mBaiduMap.setMyLocationData(locData);
				// Cleared after the first handled fix, so later fixes move the location dot
				// without dragging the camera away from where the user panned.
				if (isFirstLoacton) {
					toCurrentLocation();
					isFirstLoacton = false;
				}
				updateCurrentLocation();

			}
		};

		// Requests a fix every 60000 ms in bd09ll coordinates with GPS enabled, using the
		// application context.
		mLocClient = new LocationClient(getActivity().getApplicationContext());
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setScanSpan(60000);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	private void toCurrentLocation() {
		if (mUserCurrentLatLng == null) {
			return;
		}
		// Animates to zoom 12 over 200 ms. The move also ends in onMapStatusChangeFinish, so
		// nearby cars are reloaded around the user.
		MapStatus ms = new MapStatus.Builder().target(mUserCurrentLatLng).zoom(12f).build();
		mBaiduMap.animateMapStatus(

				MapStatusUpdateFactory.newMapStatus(ms), 200);
	}

	/**
	 * 点击marker跳转到车主页面
	 */
	@Override
	public boolean onMarkerClick(final Marker marker) {
		LogUtils.d("marker");
		// Returning true marks the tap as consumed. An empty id shows a toast instead of opening a
		// profile.
		String carNumber = marker.getExtraInfo().getString("CAR_ID");
		Variables.clickedCarNumber = carNumber;
		if (!TextUtils.isEmpty(carNumber)) {
			ProfileActivity.show(carNumber, getActivity());
		} else {
			MethodsUtils.showToast("该用户未设置车牌号，无法访问Ta的车主页！", false);
		}
		return true;
	}

	/**
	 * 查询应用新版本信息
	 */
	private void getVersionInfo() {
		if (MethodsUtils.isNetAvaible()) {
			jobManager.addJobInBackground(new CheckVersionJob());
		}
	}

	@Subscribe
	public void onCheckVersionResponse(FindNewVersionEvent event) {
		// The background task's onRun does nothing; the dialog is built in onSuccess. A force
		// value of "0" gets NO/YES buttons, any other value a single upgrade button. Each positive
		// button opens the source URI with ACTION_VIEW.
		final VersionInfo.AND andrdAppVersion = event.and;
		new SimpleBackgroundTask<Void>(getActivity()) {

			@Override
			protected Void onRun() {
				return null;
			}

			@Override
			protected void onSuccess(Void result) {
				CustomDialog.Builder builder = new CustomDialog.Builder(context);
				if ("0".equals(andrdAppVersion.force)) {
					builder.setNegativeButton("     NO     ", new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).setPositiveButton("     YES     ", new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Uri uri = Uri.parse(andrdAppVersion.source);
							Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(intent);
						}
					});
				} else {
					builder.setPositiveButton("升级", new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Uri uri = Uri.parse(andrdAppVersion.source);
							Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(intent);
						}
					});
				}
				Dialog dialog = builder.setTitle("升级提示").setMessage(andrdAppVersion.description).create();
				// With force "1", cancelling the dialog finishes the host activity; otherwise
				// cancelling is disabled. Outside taps never close it.
				if ("1".equals(andrdAppVersion.force)) {
					dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							getActivity().finish();
						}
					});
				} else {
					dialog.setCancelable(false);
				}
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
			}
		}.execute();
	}

	@Subscribe
	public void onFoundNearByCarsResponse(final FindNearByCarsEvent event) {
		// Markers are rebuilt only while visible and on status 0. The data is read from CarsModel
		// in onRun, then every old car marker is cleared before the new set is added.
		if (isVisible() && event.statusCode == 0) {
			new SimpleBackgroundTask<Cars.Data>(getActivity()) {
				@Override
				protected Cars.Data onRun() {
					return CarsModel.getInstance().getData();
				}

				@Override
				protected void onSuccess(Cars.Data data) {
					MarkerManager.getInstance().removeAllMarker();
					MarkerManager.getInstance().addmarkers(mBaiduMap, data);
				}
			}.execute();
		}

	}

	@Subscribe
	public void onUpdateCarInfoResponse(UpDateCarInfosEvent event) {
		// Each car-info update event queues a background reload of car data.
		jobManager.addJobInBackground(new LoadCarDataJob());
	}

}
