/*
 * Binds the shared cluster item list into rows of an event list, filling each row from
 * vehicle-event keys or road-event keys according to the item's bitmap type. getView reuses row
 * views through a ViewHolder stored in the view's tag, reads the item's extra Bundle and passes
 * the holder to one of two display methods. Those methods set every view and install click
 * listeners that record the clicked text in Variables.curNameOrVehicle before opening
 * CarOrRoadActivity. The context must be an Activity, because each listener casts it to one when
 * clicked.
 */
package com.lantera.chemucao.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantera.chemucao.R;
import com.lantera.chemucao.Variables;
import com.lantera.chemucao.cluster.MyClusterItem;
import com.lantera.chemucao.model.ClusterItemsModel;
import com.lantera.chemucao.ui.CarOrRoadActivity;
import com.lantera.chemucao.ui.UnReachAbleActivity;
import com.lantera.chemucao.ui.view.RoundedImageView;
import com.lantera.chemucao.utils.MethodsUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class EventListAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * List reference taken once from the ClusterItemsModel singleton. getCount treats null as an
	 * empty list, but getItem and getView index it directly.
	 */
	private List<MyClusterItem> mClusterItems;
	private LayoutInflater inflater;
	
	public EventListAdapter(Context context) {
		this.mContext = context;
		mClusterItems = ClusterItemsModel.getInstance().getItemsList();
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return mClusterItems != null ? mClusterItems.size() : 0;
	}

	@Override
	public MyClusterItem getItem(int position) {
		return mClusterItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Returns the first index holding an item equal to this one. That is the position itself
		// unless an equal item appears earlier in the list.
		return mClusterItems.indexOf(getItem(position));
	}

	@Override
	public View getView(int positon, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		// A new row inflates the layout and caches its child views in a ViewHolder set as the
		// view's tag, so recycled rows skip the findViewById lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			
			convertView = inflater.inflate(R.layout.event_list_item, null);
			holder.portraitRIV = (RoundedImageView) convertView.findViewById(R.id.item_portrait_riv);
			holder.sexIV = (ImageView) convertView.findViewById(R.id.item_sex_iv);
			holder.sourceVehicleTV = (TextView) convertView.findViewById(R.id.item_vehicle_tv);
			holder.sourceNameTV = (TextView) convertView.findViewById(R.id.item_name_tv);
			holder.contentTV = (TextView) convertView.findViewById(R.id.item_content_tv);
			holder.targetTV = (TextView) convertView.findViewById(R.id.item_target_tv);
			holder.timeTV = (TextView) convertView.findViewById(R.id.item_time_tv);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		MyClusterItem myClusterItem = mClusterItems.get(positon);
		Bundle bundle = myClusterItem.getExtraInfo();
		
		// Any other bitmap type gets a cleared row, so a recycled view keeps none of the old
		// item's content or click targets.
		switch (myClusterItem.getBitmapType()) {
		// Bitmap type 2 is filled through displayVehicleEventData and type 3 through
		// displayRoadEventData.
		case 2:
			displayVehicleEventData(holder, bundle);
			break;
		case 3:
			displayRoadEventData(holder, bundle);
			break;

		default:
			ImageLoader.getInstance().cancelDisplayTask(holder.portraitRIV);
			holder.portraitRIV.setImageDrawable(null);
			holder.portraitRIV.setOnClickListener(null);
			holder.targetTV.setOnClickListener(null);
			holder.sexIV.setVisibility(View.GONE);
			holder.sourceNameTV.setText("");
			holder.sourceVehicleTV.setText("");
			holder.contentTV.setText("");
			holder.targetTV.setText("");
			holder.timeTV.setText("");
			break;
		}
		
		return convertView;
	}
	
	private void displayVehicleEventData(final ViewHolder holder, Bundle bundle) {
		String type = bundle.getString("type");
		String time = bundle.getString("time");
		final String anonymous = bundle.getString("anonymous");
		String source_portrait_url = bundle.getString("source_portrait_url");
		final String source_vehicle = bundle.getString("source_vehicle");
		String source_gender = bundle.getString("source_gender");
		String source_phone = bundle.getString("source_phone");
		String source_name = bundle.getString("source_name");
		final String target_license = bundle.getString("target_license");
		String target_model = bundle.getString("target_model");
		String message = bundle.getString("message");
		
		// Upper-casing makes "m" and "M" both count as male; a missing gender gives false and the
		// girl icon.
		if (source_gender != null) {
			source_gender = source_gender.toUpperCase();
		}
		
		boolean gender = "M".equals(source_gender) ? true : false;
		// The default head icon depends on phone and gender. It is set first, then replaced for
		// anonymous rows or handed to ImageLoader together with the portrait URL.
		int defaultHeadId = MethodsUtils.getDefaultHeadIconId(source_phone, gender);
		holder.portraitRIV.setImageResource(defaultHeadId);
		
		if (gender) {
			holder.sexIV.setImageResource(R.drawable.user_sex_boy);
		} else {
			holder.sexIV.setImageResource(R.drawable.user_sex_girl);
		}
		
		// Anonymous rows cancel any pending portrait load left from a recycled row before setting
		// the anonymous icon, so a late download cannot overwrite it. The name shows the fixed
		// anonymous label, the vehicle is blanked and the sex icon is hidden.
		if ("y".equals(anonymous)) {
			ImageLoader.getInstance().cancelDisplayTask(holder.portraitRIV);
			holder.portraitRIV.setImageResource(R.drawable.default_anonymous_icon);
			holder.sourceNameTV.setText("匿名用户");
			holder.sourceVehicleTV.setText("");
			holder.sexIV.setVisibility(View.GONE);
		} else {
			ImageLoader.getInstance().displayImage(source_portrait_url, holder.portraitRIV);
			holder.sourceNameTV.setText(source_name);
			holder.sourceVehicleTV.setText(source_vehicle);
			holder.sexIV.setVisibility(View.VISIBLE);
		}
		
		
		// The listener reads the vehicle text at click time, not the captured source_vehicle.
		// Anonymous rows open UnReachAbleActivity instead.
		holder.portraitRIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ("y".equals(anonymous)) {
					UnReachAbleActivity.show((Activity) mContext);
				} else {
					String vehicle = holder.sourceVehicleTV.getText().toString();
					Variables.curNameOrVehicle = vehicle;//记录点击哪辆车
					CarOrRoadActivity.show((Activity) mContext, vehicle, true);
				}
			}
		});
		
		// The target shows the licence; a click records it and opens CarOrRoadActivity with true,
		// as a portrait click does.
		holder.targetTV.setText(target_license);
		holder.targetTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String vehicle = holder.targetTV.getText().toString();
				Variables.curNameOrVehicle = vehicle;//记录点击哪辆车
				CarOrRoadActivity.show((Activity) mContext, vehicle, true);
			}
		});
		
		holder.contentTV.setText(message);
		holder.timeTV.setText(time);
	}
	
	/**
	 * Same fill as displayVehicleEventData with three differences: no default head icon is set,
	 * the target shows target_name, and a target click passes false to CarOrRoadActivity.show.
	 */
	private void displayRoadEventData(final ViewHolder holder, Bundle bundle) {
		String type = bundle.getString("type");
		String time = bundle.getString("time");
		final String anonymous = bundle.getString("anonymous");
		String source_portrait_url = bundle.getString("source_portrait_url");
		final String source_vehicle = bundle.getString("source_vehicle");
		String source_gender = bundle.getString("source_gender");
		if (source_gender != null) {
			source_gender = source_gender.toUpperCase();
		}
		String source_phone = bundle.getString("source_phone");
		String source_name = bundle.getString("source_name");
		String target_id = bundle.getString("target_id");
		String target_name = bundle.getString("target_name");
		String message = bundle.getString("message");
		
		// Matches "M" after upper-casing; any other or missing value shows the girl icon.
		if ("M".equals(source_gender)) {
			holder.sexIV.setImageResource(R.drawable.user_sex_boy);
		} else {
			holder.sexIV.setImageResource(R.drawable.user_sex_girl);
		}
		
		if ("y".equals(anonymous)) {
			ImageLoader.getInstance().cancelDisplayTask(holder.portraitRIV);
			holder.portraitRIV.setImageResource(R.drawable.default_anonymous_icon);
			holder.sourceNameTV.setText("匿名用户");
			holder.sourceVehicleTV.setText("");
			holder.sexIV.setVisibility(View.GONE);
		} else {
			ImageLoader.getInstance().displayImage(source_portrait_url, holder.portraitRIV);
			holder.sourceNameTV.setText(source_name);
			holder.sourceVehicleTV.setText(source_vehicle);
			holder.sexIV.setVisibility(View.VISIBLE);
		}
		
		holder.portraitRIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ("y".equals(anonymous)) {
					UnReachAbleActivity.show((Activity) mContext);
				} else {
					String vehicle = holder.sourceVehicleTV.getText().toString();
					Variables.curNameOrVehicle = vehicle;//记录点击哪辆车
					CarOrRoadActivity.show((Activity) mContext, vehicle, true);
				}
			}
		});
		
		holder.targetTV.setText(target_name);
		holder.targetTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String vehicle = holder.targetTV.getText().toString();
				Variables.curNameOrVehicle = vehicle;//记录点击哪辆车
				CarOrRoadActivity.show((Activity) mContext, vehicle, false);
			}
		});
		
		holder.contentTV.setText(message);
		holder.timeTV.setText(time);
	}

	/**
	 * Holds the seven row views found once per inflated row. Both display methods overwrite them,
	 * and the default case in getView clears them.
	 */
	public static class ViewHolder {
		RoundedImageView portraitRIV;//用户头像
		ImageView sexIV;//用户性别
		TextView sourceVehicleTV;//用户车的ID
		TextView sourceNameTV;//用户名
		TextView contentTV;//事件内容
		TextView targetTV;//目标车或路
		TextView timeTV;//事件发生时间
	}
}
