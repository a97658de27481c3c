/*
 * Draws Baidu map marker icons by inflating layout_car_info off screen, laying it out and copying
 * its drawing cache into an ARGB_4444 bitmap. Icons are cached in a static access-ordered map
 * capped at 20 entries, and the oldest bitmap is recycled when it is evicted. addmarkers turns a
 * neighbour data set into markers: cars first, then car events, then road events. Each marker
 * carries an IS_CAR flag and a CAR_ROAD_ID in its extra bundle. Every added marker is kept in
 * mMarkers so that remove and removeAllMarker can take it off the map.
 */
package com.lantera.chemucao.ui;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.lantera.chemucao.MucaoApplication;
import com.lantera.chemucao.R;
import com.lantera.chemucao.Variables;
import com.lantera.chemucao.dao.CarInfo;
import com.lantera.chemucao.dao.NeighborsInfo.Data;
import com.lantera.chemucao.dao.NeighborsInfo.NeighborsCar;
import com.lantera.chemucao.dao.NeighborsInfo.RoadVehicleEvent;
import com.lantera.chemucao.ui.view.RoundedImageView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class MarkerManagerUI {

	private static final String TAG = MarkerManagerUI.class.getSimpleName();
	public static final String IS_CAR = "IS_CAR";
	public static final String CAR_ROAD_ID = "CAR_ROAD_ID";
	public static final int HARD_CACHE_CAPACITY = 20;
	/**
	 * The third constructor argument (true) makes the map access-ordered, so each get moves an
	 * entry to the tail. removeEldestEntry runs after every put: the 21st distinct key evicts the
	 * least recently read or written entry. Keys are a car's phone, or an event's source
	 * concatenated with its time.
	 */
	public static HashMap<String, SoftReference<Bitmap>> mBitmaps = new LinkedHashMap<String, SoftReference<Bitmap>>(
			HARD_CACHE_CAPACITY, 0.75f, true) {
		private static final long serialVersionUID = 1L;

		@Override
		protected boolean removeEldestEntry(
				Map.Entry<String, SoftReference<Bitmap>> eldest) {
			if (size() > HARD_CACHE_CAPACITY) {
				// 超出容量时回收并移除最久未使用的bitmap
				Bitmap oldValue = eldest.getValue().get();
				// The bitmap is recycled only if the soft reference still holds it and it has not
				// already been recycled.
				if (oldValue != null && !oldValue.isRecycled()) {
					oldValue.recycle();
				}
				return true;
			}
			return false;
		}
	};

	/**
	 * 所有Markers保存
	 */
	public ArrayList<Marker> mMarkers;

	public void addmarkers(BaiduMap baiduMap, Data carsData) {
		// A null data set adds nothing. When it is non-null, cars must also be non-null, because
		// it is iterated without a check; carEvent and roadEvent are skipped when null.
		if (carsData != null) {
			ArrayList<NeighborsCar> cars = carsData.cars;
			for (NeighborsCar neighborsCar : cars) {
				addMarker(baiduMap, neighborsCar, null, true);
			}
			
			ArrayList<RoadVehicleEvent> carEvents = carsData.carEvent;
			if (carEvents != null) {
				for (RoadVehicleEvent roadVehicleCarEvent : carEvents) {
					// Car events pass isCarEvent true and road events pass false, which decides
					// both the icon style and the IS_CAR value in the marker.
					addMarker(baiduMap, null, roadVehicleCarEvent, true);
				}
			}
			
			ArrayList<RoadVehicleEvent> roadEvents = carsData.roadEvent;
			if (roadEvents != null) {
				for (RoadVehicleEvent roadVehicleRoadEvent : roadEvents) {
					addMarker(baiduMap, null, roadVehicleRoadEvent, false);
				}
			}
		}
	}

	public MarkerManagerUI() {
		mMarkers = new ArrayList<Marker>();
	}

	/**
	 * Returns the shared instance held by the nested class, which the JVM initialises on first
	 * access.
	 */
	public static synchronized MarkerManagerUI getInstance() {
		return MarkerManagerCreater.mInstance;
	}

	private static class MarkerManagerCreater {
		public static MarkerManagerUI mInstance = new MarkerManagerUI();
	}

	/**
	 * Builds an icon from the event and a drawable name. The name is resolved as a drawable in the
	 * app package, and an empty or unknown name falls back to default_car_logo. In every branch,
	 * both logo views get the default logo's intrinsic width as their minimum width when that
	 * width exceeds 33.
	 */
	@SuppressLint("NewApi")
	public static Bitmap getBitmap(RoadVehicleEvent neighborsCarEvent, String logo) {
		View mView = View.inflate(MucaoApplication.getContext(),
				R.layout.layout_car_info, null);
		RoundedImageView mMyLogo = (RoundedImageView) mView
				.findViewById(R.id.my_logo);
		RoundedImageView mTargetLogo = (RoundedImageView) mView
				.findViewById(R.id.spitslot_logo);
		LinearLayout mLayout = (LinearLayout) mView
				.findViewById(R.id.ll_marker);
		TextView mSpitslot = (TextView) mView
				.findViewById(R.id.spitslot_message);

		ImageView newsType = (ImageView) mView
				.findViewById(R.id.news_type);

		Resources resources = MucaoApplication.getContext().getResources();
		newsType.setVisibility(View.GONE);
		if (TextUtils.isEmpty(logo)) {
			int width = resources.getDrawable(R.drawable.default_car_logo)
					.getIntrinsicWidth();
			if (width > 33) {
				mMyLogo.setMinimumWidth(width);
				mTargetLogo.setMinimumWidth(width);
			}
			mMyLogo.setImageResource(R.drawable.default_car_logo);
			mTargetLogo.setImageResource(R.drawable.default_car_logo);
		} else {
			int identify = resources.getIdentifier(
					MucaoApplication.getContext().getPackageName()
							+ ":drawable/"
							+ logo, null, null);
			if (identify != 0) {
				int width = resources.getDrawable(R.drawable.default_car_logo)
						.getIntrinsicWidth();
				if (width > 33) {
					mMyLogo.setMinimumWidth(width);
					mTargetLogo.setMinimumWidth(width);
				}
				mMyLogo.setImageResource(identify);
				mTargetLogo.setImageResource(identify);
			} else {
				int width = resources.getDrawable(R.drawable.default_car_logo)
						.getIntrinsicWidth();
				if (width > 33) {
					mMyLogo.setMinimumWidth(width);
					mTargetLogo.setMinimumWidth(width);
				}
				mMyLogo.setImageResource(R.drawable.default_car_logo);
				mTargetLogo.setImageResource(R.drawable.default_car_logo);
			}
		}

		mMyLogo.setBackground(MucaoApplication.getContext().getResources()
				.getDrawable(R.drawable.car_logo_bg));
		mTargetLogo.setBackground(MucaoApplication.getContext().getResources()
				.getDrawable(R.drawable.car_logo_bg));

		// The badge stays hidden for a null or "normal" flag, uses the green image for "elite" and
		// the red image for any other value.
		if (neighborsCarEvent != null) {
			if (neighborsCarEvent.flag != null) {
				if (!"normal".equals(neighborsCarEvent.flag)) {
					if ("elite".equals(neighborsCarEvent.flag)) {
						newsType.setVisibility(View.VISIBLE);
						newsType.setImageResource(R.drawable.elite_green);
					} else {
						newsType.setVisibility(View.VISIBLE);
						newsType.setImageResource(R.drawable.official_red);
					}
				}
			}
			mLayout.setBackgroundResource(R.drawable.car_info_bg);
			mSpitslot.setVisibility(View.VISIBLE);
			String tempMessage = "";
			if (neighborsCarEvent.content != null) {
				tempMessage = neighborsCarEvent.content.text;
			}
			
			// A text of 12 ASCII characters becomes its first 10 plus "..." (13 characters). Its
			// byte count in the platform charset still equals its length, so the next check leaves
			// it alone.
			if (tempMessage.length() > 10) {
				tempMessage = tempMessage.substring(0, 10) + "...";
			}
			
			// Text with any multi-byte character is cut harder. For example, 8 CJK characters take
			// 24 bytes in UTF-8, not 8, so only the first 5 plus "..." are kept.
			if (tempMessage.length() > 5 && tempMessage.getBytes().length  != tempMessage.length()) {
				tempMessage = tempMessage.substring(0, 5) + "...";
			}
			
			mSpitslot.setText(tempMessage);
		} else {
			// With no event, the icon is just the target logo on a transparent background: my_logo
			// and the message are hidden.
			mLayout.setBackgroundColor(0);
			mMyLogo.setVisibility(View.GONE);
			mSpitslot.setVisibility(View.GONE);
		}

		layoutView(
				mView,
				MucaoApplication.getContext().getResources()
						.getDimensionPixelSize(R.dimen.car_item_width),
				MucaoApplication.getContext().getResources()
						.getDimensionPixelSize(R.dimen.car_item_height));

		// The cache is copied because setDrawingCacheEnabled(false) releases the view's own cache
		// bitmap. The copy is immutable and is the only bitmap returned.
		mView.setDrawingCacheEnabled(true);
		mView.buildDrawingCache();
		Bitmap bitmap = mView.getDrawingCache().copy(Bitmap.Config.ARGB_4444,
				false);
		mView.setDrawingCacheEnabled(false);
		return bitmap;
	}

	/**
	 * First sets a provisional frame, then measures with UNSPECIFIED so that children take their
	 * natural size, then lays out again at the measured size. The final bitmap size therefore
	 * follows the measured size, not the width and height passed in.
	 */
	private static void layoutView(View v, int width, int height) {
		// 指定整个View的大小 参数是左上角 和右下角的坐标
		v.layout(0, 0, width, height);
		int measuredWidth = View.MeasureSpec.makeMeasureSpec(width,
				View.MeasureSpec.UNSPECIFIED);
		int measuredHeight = View.MeasureSpec.makeMeasureSpec(height,
				View.MeasureSpec.UNSPECIFIED);

		/** 当然，measure完后，并不会实际改变View的尺寸，需要调用View.layout方法去进行布局。 */

		v.measure(measuredWidth, measuredHeight);

		v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
	}


	/**
	 * Adds one marker for a non-null car and one for a non-null event. Both reuse the same
	 * MarkerOptions, so the event's position and icon replace the car's when both are given.
	 */
	public void addMarker(BaiduMap baiduMap, NeighborsCar car, RoadVehicleEvent roadVehicleEvent, boolean isCarEvent) {
		Marker marker;
		Bundle bundle;
		MarkerOptions markerOptions = new MarkerOptions();
		
		if (car != null) {
			markerOptions.position(car.getPosition());
			// 复用缓存的Bitmap，避免重复创建占用内存
	    	SoftReference<Bitmap> reference = mBitmaps.get(car.phone);
	    	if (reference != null && reference.get() != null && !reference.get().isRecycled()) {
	    		markerOptions.icon(BitmapDescriptorFactory.fromBitmap(reference.get()));
	    	} else {
	    		// The logo is looked up by car model. An unknown model leaves logo empty, and
	    		// getBitmap then draws the default logo.
	    		CarInfo carInfo = Variables.mCarData.get(car.carmodel);
	    		String logo = "";
	        	if (carInfo != null) {
	        		logo = carInfo.logo;
	        	}
	    		Bitmap bitmap = getBitmap(null, logo);
				markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
		        reference = new SoftReference<Bitmap>(bitmap);
		        mBitmaps.put(car.phone, reference);
			}
			marker = (Marker) (baiduMap.addOverlay(markerOptions));
			bundle = new Bundle();
			bundle.putBoolean(IS_CAR, true);
			bundle.putString(CAR_ROAD_ID, car.vehicle);
			marker.setExtraInfo(bundle);
			mMarkers.add(marker);	
		} 
		
		if (roadVehicleEvent != null) {
			markerOptions.position(roadVehicleEvent.getPosition());
			// isDriver ends up equal to isCarEvent in every branch.
			boolean isDriver = isCarEvent;
			// 复用缓存的Bitmap，避免重复创建占用内存
			SoftReference<Bitmap> eventCarSourceSoftReference = mBitmaps.get(roadVehicleEvent.source + roadVehicleEvent.time);
			SoftReference<Bitmap> eventRoadSourceSoftReference = mBitmaps.get(roadVehicleEvent.source + roadVehicleEvent.time);
			if (isCarEvent) {
				if ("0".equals(roadVehicleEvent.source) || eventCarSourceSoftReference == null 
						|| eventCarSourceSoftReference.get() == null || eventCarSourceSoftReference.get().isRecycled()) {
					isDriver = true;
					// Car-event icons show the logo of the target's model, not the sender's.
					CarInfo carInfo = Variables.mCarData.get(roadVehicleEvent.target.model);
		    		String logo = "";
		        	if (carInfo != null) {
		        		logo = carInfo.logo;
		        	}
					Bitmap bitmap = getBitmap(roadVehicleEvent, logo);
					eventCarSourceSoftReference = new SoftReference<Bitmap>(bitmap);
					mBitmaps.put(roadVehicleEvent.source + roadVehicleEvent.time, eventCarSourceSoftReference);
					markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
				} else {
					markerOptions.icon(BitmapDescriptorFactory.fromBitmap(eventCarSourceSoftReference.get()));
				}
			} else {
				if ("0".equals(roadVehicleEvent.source) || eventRoadSourceSoftReference == null 
						|| eventRoadSourceSoftReference.get() == null || eventRoadSourceSoftReference.get().isRecycled()) {
					isDriver = false;
					Bitmap bitmap = getRoadBitmap(roadVehicleEvent);
					eventRoadSourceSoftReference = new SoftReference<Bitmap>(bitmap);
					mBitmaps.put(roadVehicleEvent.source + roadVehicleEvent.time, eventRoadSourceSoftReference);
					markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
				} else {
					markerOptions.icon(BitmapDescriptorFactory.fromBitmap(eventRoadSourceSoftReference.get()));
				}
			}
			
			marker = (Marker) (baiduMap.addOverlay(markerOptions));
			bundle = new Bundle();
			// For events, CAR_ROAD_ID is target.targetTo. For plain cars (above), it is
			// car.vehicle.
			bundle.putBoolean(IS_CAR, isDriver);
			bundle.putString(CAR_ROAD_ID, roadVehicleEvent.target.targetTo);
			marker.setExtraInfo(bundle);
			mMarkers.add(marker);	
		}
		
	}

	/**
	 * Works like getBitmap, but instead of logo images it shows one character of the source's name
	 * in spitslot_road_logo: the second character when the name has two or more, so "AB" shows
	 * "B". An empty name makes charAt(0) throw StringIndexOutOfBoundsException.
	 */
	private Bitmap getRoadBitmap(RoadVehicleEvent neighborsRoadEvent) {
		View mView = View.inflate(MucaoApplication.getContext(), R.layout.layout_car_info, null);
		RoundedImageView mMyLogo = (RoundedImageView) mView.findViewById(R.id.my_logo);
		RoundedImageView mTargetLogo = (RoundedImageView) mView.findViewById(R.id.spitslot_logo);
		LinearLayout mLayout = (LinearLayout) mView.findViewById(R.id.ll_marker);
		TextView mSpitslot = (TextView) mView.findViewById(R.id.spitslot_message);
		ImageView newsType = (ImageView) mView.findViewById(R.id.news_type);
		TextView mSpitsRoadLogo = (TextView) mView.findViewById(R.id.spitslot_road_logo);

		Resources resources = MucaoApplication.getContext().getResources();
		newsType.setVisibility(View.GONE);
		mSpitsRoadLogo.setVisibility(View.VISIBLE);
		mTargetLogo.setVisibility(View.GONE);
		mTargetLogo.setBackground(MucaoApplication.getContext().getResources().getDrawable(R.drawable.car_logo_bg));
		
		if (neighborsRoadEvent != null) {
			if (neighborsRoadEvent.source.name != null) {
				if (neighborsRoadEvent.source.name.length() >= 2) {
					mSpitsRoadLogo.setText(String.valueOf(neighborsRoadEvent.source.name.charAt(1)));
				} else {
					mSpitsRoadLogo.setText(String.valueOf(neighborsRoadEvent.source.name.charAt(0)));
				}
			}
			if (neighborsRoadEvent.flag != null) {
				if (!"normal".equals(neighborsRoadEvent.flag)) {
					if ("elite".equals(neighborsRoadEvent.flag)) {
						newsType.setVisibility(View.VISIBLE);
						newsType.setImageResource(R.drawable.elite_green);
					} else {
						newsType.setVisibility(View.VISIBLE);
						newsType.setImageResource(R.drawable.official_red);
					}
				}
			}
			mLayout.setBackgroundResource(R.drawable.car_info_bg);
			mSpitslot.setVisibility(View.VISIBLE);
			String tempMessage = "";
			if (neighborsRoadEvent.content != null) {
				tempMessage = neighborsRoadEvent.content.text;
			}
			if (tempMessage.length() > 10) {
				tempMessage = tempMessage.substring(0, 10) + "...";
			}
			
			if (tempMessage.length() > 5 && tempMessage.getBytes().length  != tempMessage.length()) {
				tempMessage = tempMessage.substring(0, 5) + "...";
			}
			
			mSpitslot.setText(tempMessage);
		} else {
			mLayout.setBackgroundColor(0);
			mMyLogo.setVisibility(View.GONE);
			mSpitslot.setVisibility(View.GONE);
		}
		
		layoutView(mView,
				MucaoApplication.getContext().getResources().getDimensionPixelSize(R.dimen.car_item_width),
				MucaoApplication.getContext().getResources().getDimensionPixelSize(R.dimen.car_item_height));

		mView.setDrawingCacheEnabled(true);
		mView.buildDrawingCache();
		Bitmap bitmap = mView.getDrawingCache().copy(Bitmap.Config.ARGB_4444,
				false);
		mView.setDrawingCacheEnabled(false);
		return bitmap;
	}

	
	/**
	 * Removes the marker from the tracking list and from the map. Its cached bitmap stays in
	 * mBitmaps.
	 */
	public void remove(Marker marker) {
		mMarkers.remove(marker);
		marker.remove();
	}

	public void removeAllMarker() {
		// Removing through the iterator avoids ConcurrentModificationException while the list is
		// emptied. Each marker is also removed from its map.
		Iterator<Marker> mMarekrIterator = mMarkers.iterator();
		while (mMarekrIterator.hasNext()) {
			Marker marker = mMarekrIterator.next();
			mMarekrIterator.remove();
			marker.remove();
		}
	}

}
