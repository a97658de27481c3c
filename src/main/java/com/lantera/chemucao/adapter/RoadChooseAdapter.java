/*
 * Shows a list of road names in a ListView, one text row per string. The caller's list is read
 * directly on each call and must not be null. Rows are recycled through a one-field holder stored
 * in each view's tag.
 */
package com.lantera.chemucao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lantera.chemucao.R;

import java.util.List;

public class RoadChooseAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> mPoiRoadInfos;
    private LayoutInflater mInflater;

    public RoadChooseAdapter(Context context, List<String> roads) {
        mContext = context;
        mPoiRoadInfos = roads;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mPoiRoadInfos.size();
    }

    @Override
    public Object getItem(int i) {
        return mPoiRoadInfos.get(i);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are plain positions, so an item's id changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.road_list_item, null);
            holder.nameTV = (TextView) convertView.findViewById(R.id.road_name_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each string is displayed exactly as given, with no formatting.
        String name = mPoiRoadInfos.get(position);
        holder.nameTV.setText(name);

        return convertView;
    }

    static class ViewHolder {
        TextView nameTV;
    }
}
