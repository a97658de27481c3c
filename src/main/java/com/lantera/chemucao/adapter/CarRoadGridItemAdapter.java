/*
 * Fills a grid with one cell per event, showing the event's thumb-up count, its picture and its
 * text. Pictures load through Volley from the application's photo request queue. Text goes in the
 * content view when a picture exists, or in the car-name view when it does not. Cells are inflated
 * once, sized from the portrait screen width, and reused through a holder kept in the view tag, so
 * getView rebinds every child on each call.
 */
package com.lantera.chemucao.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.lantera.chemucao.MucaoApplication;
import com.lantera.chemucao.R;
import com.lantera.chemucao.Variables;
import com.lantera.chemucao.squre.bean.EventBean;
import com.lantera.chemucao.utils.MethodsUtils;

import java.util.ArrayList;

public class CarRoadGridItemAdapter extends BaseAdapter {

	/**
	 * Held by reference, not copied; getCount and getView read it directly, so the grid reflects
	 * changes only after notifyDataSetChanged.
	 */
	private ArrayList<EventBean> events;
	private LayoutInflater inflater;
	private Context mContext;

	private ImageLoader imageLoader;
	private RequestQueue requestQueue;

	public CarRoadGridItemAdapter(final Context context, final ArrayList<EventBean> events) {
		mContext = context;
		inflater = LayoutInflater.from(mContext);
		this.events = events;

		requestQueue = MucaoApplication.getContext().getPhotoRequestQueue();
		// This cache stores nothing and getBitmap always returns null, so every image lookup goes
		// to the request queue instead of memory.
		imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
			public void putBitmap(String url, Bitmap bitmap) {
			}

			public Bitmap getBitmap(String url) {
				return null;
			}
		});

	}

	@Override
	public int getCount() {
		return events.size();
	}

	@Override
	public Object getItem(int position) {
		return events.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MsgViewHolder msgViewHolder;
		EventBean message = events.get(position);
		String iconUrl = message.content.picture;

		if (convertView == null) {
			msgViewHolder = new MsgViewHolder();
			convertView = inflater.inflate(R.layout.grid_view_item, null);
			// Width is a third of the portrait screen width minus 2 pixels, height a full third;
			// for a width of 1080 that gives 358 by 360.
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(Variables.screenWidthForPortrait / 3 - 2, Variables.screenWidthForPortrait / 3);
			convertView.setLayoutParams(params);
			msgViewHolder.networkImageView = (NetworkImageView) convertView.findViewById(R.id.netiv_gridview_item_picture);
			msgViewHolder.textViewThumbUp = (TextView) convertView.findViewById(R.id.tv_gridview_thumbup);
			msgViewHolder.textViewCarName = (TextView) convertView.findViewById(R.id.tv_gridview_carname);
			msgViewHolder.textViewContent = (TextView) convertView.findViewById(R.id.tv_gridview_content);
			convertView.setTag(msgViewHolder);
		} else {
			msgViewHolder = (MsgViewHolder) convertView.getTag();
		}

		int thumbCount = message.thumbs.size();
		// Appending an empty string turns the int into text; passing the int alone would be read
		// as a string resource id.
		msgViewHolder.textViewThumbUp.setText(thumbCount + "");

		// The same resource, chosen from the event id, serves while loading and on failure, so a
		// cell without a picture still gets a background.
		msgViewHolder.networkImageView.setDefaultImageResId(MethodsUtils.getContentBackgroundColor(message.id));
		msgViewHolder.networkImageView.setErrorImageResId(MethodsUtils.getContentBackgroundColor(message.id));
		if (TextUtils.isEmpty(iconUrl)) {
			// No picture: use a dummy URL so the view falls back to the background image and show the text in its place
			iconUrl = "mgmdfgdmsdfsdd";
			// Both visibilities are set in each branch because a recycled view keeps whatever the
			// previous cell left.
			msgViewHolder.textViewContent.setVisibility(View.GONE);
			msgViewHolder.textViewCarName.setVisibility(View.VISIBLE);
			msgViewHolder.textViewCarName.setText(message.content.text);
		} else {
			msgViewHolder.textViewContent.setVisibility(View.VISIBLE);
			msgViewHolder.textViewCarName.setVisibility(View.GONE);
			msgViewHolder.textViewContent.setText(message.content.text);
		}
		// Called in both branches so a recycled view replaces any earlier cell's request and
		// image.
		msgViewHolder.networkImageView.setImageUrl(iconUrl, imageLoader);

		return convertView;
	}

	/**
	 * Holds the four child views, looked up once when a cell is inflated.
	 */
	class MsgViewHolder {
		NetworkImageView networkImageView;
		TextView textViewThumbUp;
		TextView textViewCarName;
		TextView textViewContent;
	}

}
