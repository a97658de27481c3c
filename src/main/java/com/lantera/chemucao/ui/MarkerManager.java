/*
 * Places car and car-event markers on a Baidu map and keeps them in a list so they can be removed
 * later. Each marker icon is drawn by inflating a layout, filling in logo and text, laying it out
 * off screen and copying its drawing cache into a bitmap. The bitmaps are cached in a static map,
 * keyed by car phone or by an event key, and ordered by last access. When the cache grows past 20
 * entries, the least recently used entry is dropped and its bitmap recycled. One shared instance
 * is reached through getInstance.
 */
package com.lantera.chemucao.ui;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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
import com.lantera.chemucao.dao.Cars;
import com.lantera.chemucao.ui.view.RoundedImageView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
  * @Description: Marker Manager 单例 
 */
public class MarkerManager {
	private static final String TAG = MarkerManager.class.getSimpleName();
	// 存储在HashMap中，用其对应同时展示在地图上的图标id为Key ImageView里面就对应一个Bitmap 
	public static HashMap<String, SoftReference<Bitmap>> mBitmaps ;
	/**
	 * Every marker added by addMarker is kept here so remove and removeAllMarker can take it off
	 * the map.
	 */
	public  ArrayList<Marker> mMarkers = new ArrayList<Marker>();
	/**
	 * Bundle key under which each marker's extra info holds the vehicle or target number to pass
	 * on.
	 */
	public static final String CAR_ID ="CAR_ID";

	//初始化  最大容量
	public static final int HARD_CACHE_CAPACITY = 20;

	static{
		/** 1 初始化存Bitmap的Map
			   指定初始的容量、负载因子（当容量达到负载因子的时候 会按照原来的容量触发一次扩容）、排序方式
			   这里指定按照最近访问时间的先后顺序来进行排序(即访问之后这个bitmap对象排在这个Map的尾部) 
		**/
		mBitmaps = new LinkedHashMap<String, SoftReference<Bitmap>>(HARD_CACHE_CAPACITY, 0.75f, true) {  
		  // The anonymous LinkedHashMap subclass is Serializable, hence the id.
		  private static final long serialVersionUID = 1L; 

		 /**
		  * 每次插入后调用，超过最大容量时移除最旧的条目，并回收其bitmap
		  */
		 @Override  
		 protected boolean removeEldestEntry(Map.Entry<String, SoftReference<Bitmap>> eldest) {       
			  boolean res = false;
			  // Called after each put. Adding the 21st entry makes size 21, so the least recently
			  // accessed entry is removed and its bitmap is recycled if it is still reachable and
			  // not already recycled.
			  if (size() > HARD_CACHE_CAPACITY) {  
					  //这里取得这个bitmap 是先将这个soft引用转化为强引用 
					  //在赋值给这个bitmap是时候会将bitmap的强引用拿到 bitmap。如果没有就会为null，
					  //那这个bitmap指向的空间依然可以gc回收掉
					  Bitmap value = eldest.getValue().get();  
					  if (value != null&&!value.isRecycled()) {  
							  value.recycle();  
					  } 
					  // The entry is removed even when its bitmap was already collected or
					  // recycled.
					  res = true;
			   }
			 	return res;
		 }   
		};  
	}
		 
	/**
	 * 在地图上添加车辆的覆盖物 （车辆图标叠加到地图上）
	 * @param carsData
	 */
	
	public void addmarkers(BaiduMap mBaiduMap,Cars.Data carsData){
		// A null carsData adds nothing; otherwise carsData.cars must be non-null, while a null
		// carEvent list just ends the method after the cars are added.
		if (carsData!=null) {
			//在当前地图中画出图标
			ArrayList<Cars.Car> cars = carsData.cars;
			for (Cars.Car car : cars) {
				// Each call gets either a car or an event, never both, so addMarker creates one
				// marker per call here.
				addMarker(mBaiduMap,car,null);
			}

			ArrayList<Cars.CarEvent> carEvents = carsData.carEvent;
			//异动车
			if(carEvents==null)
				return ;
			for (Cars.CarEvent carEvent : carEvents) {
				addMarker(mBaiduMap,null,carEvent);
			}
		}

	}

	public static synchronized  MarkerManager getInstance() {
		// The holder class is loaded, and the instance created, on the first call.
		return MarkerManagerCreater.mInstance;
	}

	/**
	 * 辅助创建单例类的内部类 
	 * MarkerManager 没有强引用引用 mInstance，故MarkerManager初始化需要调用getInstance才会实例化
	 */
	private static class MarkerManagerCreater {
		public static MarkerManager mInstance = new MarkerManager();
	}

	@SuppressLint("NewApi")
	public static Bitmap getBitmap(Cars.CarEvent carEvent,String logKey){
		//创建view 并填充 元素
		View mView = View.inflate(MucaoApplication.getContext(), R.layout.layout_car_info, null);
		RoundedImageView mMyLogo = (RoundedImageView) mView.findViewById(R.id.my_logo);
		RoundedImageView mTargetLogo = (RoundedImageView) mView.findViewById(R.id.split_logo);
		LinearLayout mLayout  = (LinearLayout) mView.findViewById(R.id.ll_marker);
		TextView mSpitslot = (TextView)mView.findViewById(R.id.spitslot_message); //吐槽内容
		String briefMessage ; //简介 如果太长 需要加...
		Resources resources = MucaoApplication.getContext().getResources();
		// Empty or null logKey shows the default logo. A non-empty key is looked up as a drawable
		// name in this package, and the default logo is used again when the lookup returns 0.
		if (TextUtils.isEmpty(logKey)) {
			int width = resources.getDrawable(R.drawable.default_car_logo).getIntrinsicWidth();
			// Whatever logo is shown, both views get the default logo's intrinsic width as minimum
			// width when it is over 33.
			if (width > 33) {
			   mMyLogo.setMinimumWidth(width);
			   mTargetLogo.setMinimumWidth(width);
			}
			mMyLogo.setImageResource(R.drawable.default_car_logo);
			mTargetLogo.setImageResource(R.drawable.default_car_logo);
		}else {
			// logKey 为车标drawable资源名
			int identify = resources.getIdentifier(MucaoApplication.getContext().getPackageName() + ":drawable/" + logKey, null, null);
			if (identify!=0) {
                int width = resources.getDrawable(R.drawable.default_car_logo).getIntrinsicWidth();
                if (width > 33) {
	                mMyLogo.setMinimumWidth(width);
	                mTargetLogo.setMinimumWidth(width);
                }
                mMyLogo.setImageResource(identify);
				mTargetLogo.setImageResource(identify);
			}else {
                int width = resources.getDrawable(R.drawable.default_car_logo).getIntrinsicWidth();
                if (width > 33) {
                   mMyLogo.setMinimumWidth(width);
                   mTargetLogo.setMinimumWidth(width);
                }
				mMyLogo.setImageResource(R.drawable.default_car_logo);
				mTargetLogo.setImageResource(R.drawable.default_car_logo);
			}
		}
		mMyLogo.setBackground(MucaoApplication.getContext().getResources().getDrawable(R.drawable.car_logo_bg));
		mTargetLogo.setBackground(MucaoApplication.getContext().getResources().getDrawable(R.drawable.car_logo_bg));
		// Event icons show the background, the source logo and the message text. Plain car icons
		// are transparent with only the target logo visible.
		if (carEvent != null) {
			mLayout.setBackgroundResource(R.drawable.car_info_bg);
			mSpitslot.setVisibility(View.VISIBLE);
			briefMessage = carEvent.message;
			// Messages longer than 10 characters are cut to 10 plus "...". If the result's byte
			// length in the default charset differs from its character count, as with multi-byte
			// characters, it is cut again to its first 6 characters plus "...". Example: a
			// 15-character ASCII message keeps 10 characters.
			if(briefMessage.length()>10){
				briefMessage =briefMessage.substring(0, 10)+"...";
				if (briefMessage.getBytes().length != briefMessage.length()) {
					briefMessage =briefMessage.substring(0, 6)+"...";
				}
			}
			mSpitslot.setText(briefMessage);
		} else {
			mLayout.setBackgroundColor(Color.TRANSPARENT);			
			mMyLogo.setVisibility(View.GONE);
			mSpitslot.setVisibility(View.GONE);
		}
		// The inflated view is not attached to any window, so it has to be measured and laid out
		// here before its drawing cache can be built.
		layoutView(mView, MucaoApplication.getContext().getResources().getDimensionPixelSize(R.dimen.car_item_width), MucaoApplication.getContext().getResources().getDimensionPixelSize(R.dimen.car_item_height));
		
		// 通过绘图缓存将view保存为一张图
		//先开启view的绘图缓存
		mView.setDrawingCacheEnabled(true);
		//显式的构建这个缓冲 再通过getDrawingCache拿到图片
		mView.buildDrawingCache();
		// The cache is copied into an immutable ARGB_4444 bitmap before the cache is disabled,
		// because disabling the drawing cache releases the cache bitmap.
		Bitmap bitmap = mView.getDrawingCache().copy(Bitmap.Config.ARGB_4444, false);
		mView.setDrawingCacheEnabled(false);
		return bitmap ;
		
	}
	
	private static void layoutView(View v, int width, int height) {
		// Lays out once at the requested size, measures with UNSPECIFIED specs (so children take
		// the size they want), then lays out again at the measured size.
		v.layout(0, 0, width, height);
		/**
		 * 宽度测量规则
		 */

		int measuredWidth = View.MeasureSpec.makeMeasureSpec(width,
				View.MeasureSpec.UNSPECIFIED);
		/**
		 * 高度测量规则
		 */

		int measuredHeight = View.MeasureSpec.makeMeasureSpec(height,
				View.MeasureSpec.UNSPECIFIED);

		v.measure(measuredWidth, measuredHeight);/*使用该方法获得view的宽高，如果有嵌套view，则会向子view传递测量规则，*/

		v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
	}
	
	//向地图中添加一个覆盖物（图标）
	public void addMarker(BaiduMap mBaiduMap,Cars.Car car,Cars.CarEvent carEvent) {
		//创建操作mark对象的MarkerOptions()
		MarkerOptions markerOptions = new MarkerOptions();
		//车辆图标及目标车标
		if (car!=null) {
			// Car icons are cached under car.phone; a missing, collected or recycled bitmap is
			// rebuilt from the logo of the car's model and cached again.
			markerOptions.position(car.getPosition());
			//根据car.phone 先去将这个图标拿出来
			SoftReference<Bitmap> softReference = mBitmaps.get(car.phone);
			if ( softReference!= null && softReference.get() != null
					&& !softReference.get().isRecycled()) {
				markerOptions.icon(BitmapDescriptorFactory.fromBitmap(softReference.get()));
			}else {
				CarInfo info = Variables.mCarData.get(car.carmodel);
				String logo = "";
				if (info!=null) {
					logo = info.logo;
				}
				Bitmap bitmap = getBitmap(null, logo);
				markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
				mBitmaps.put(car.phone, new SoftReference<Bitmap>(bitmap));
			}
			//将marker暴露出来
			Marker marker = (Marker) mBaiduMap.addOverlay(markerOptions);
			//用来装载需要传到下个界面的数据
			Bundle bundle = new Bundle();
			bundle.putString(CAR_ID, car.vehicle);
			marker.setExtraInfo(bundle);
			// The extra info carries car.vehicle, read through CAR_ID when the marker is used
			// later.
			mMarkers.add(marker);
		}
		// If both a car and an event are passed, the same MarkerOptions is reused with a new
		// position and icon, giving a second marker.
		if (carEvent != null) {
			//目标车标
			markerOptions.position(carEvent.getPosition()); //设置覆盖物所在经纬度
			// Events from the same source phone with the same target model and message share one
			// cached bitmap.
			String eventKey = "event:" + carEvent.sourcePhone + ":" + carEvent.targetModel + ":" + carEvent.message;
			SoftReference<Bitmap> eventSourceSoftReference = mBitmaps.get(eventKey);
			SoftReference<Bitmap> reference = mBitmaps.get(carEvent.targetNumber);
			// Source phone "0" always builds a new bitmap, which is then cached under the event key.
			if (!"0".equals(carEvent.sourcePhone)&& eventSourceSoftReference != null
					&& eventSourceSoftReference.get() != null
					&& !eventSourceSoftReference.get().isRecycled()) {
				markerOptions.icon(BitmapDescriptorFactory.fromBitmap(eventSourceSoftReference.get()));
			}else {
				CarInfo info = Variables.mCarData.get(carEvent.targetModel);
				String logo = "";
				if (info!=null) {
					logo = info.logo;
				}
				Bitmap bitmap = getBitmap(carEvent, logo);
				markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
				mBitmaps.put(eventKey, new SoftReference<Bitmap>(bitmap));
			}
			//将marker暴露出来
			Marker marker1 = (Marker) mBaiduMap.addOverlay(markerOptions);
			//用来装载需要传到下个界面的数据
			Bundle bundle = new Bundle();
			// For events, the marker carries the target car's number rather than the source's.
			bundle.putString(CAR_ID, carEvent.targetNumber);
			marker1.setExtraInfo(bundle);
			mMarkers.add(marker1);
		}
		
	}
	public void remove(Marker marker){
		// Removes the marker both from the tracking list and from the map.
		mMarkers.remove(marker);
		marker.remove();
	}
	public void removeAllMarker() {
		Iterator<Marker> mIterator = mMarkers.iterator();
		while (mIterator.hasNext()) {
			Marker marker = mIterator.next();
			// Removing through the iterator lets the list be emptied while it is being walked.
			mIterator.remove();
			marker.remove();
		}
	}
}
