/*
 * Adapts the shared cluster-item list held by ClusterItemsModel into ListView rows. The
 * constructor captures the list reference once, so later edits to that same list object show after
 * notifyDataSetChanged, but a list that the model later replaces is not seen. getView recycles
 * rows through ViewHolder and picks a binder from each item's bitmap type. Each binder reads
 * string fields from the item's extra-info Bundle and writes them into the holder's views. The
 * road-event and vehicle-event binders fill the same views and differ only in the key used for the
 * target text.
 */
package com.lantera.chemucao.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantera.chemucao.R;
import com.lantera.chemucao.cluster.MyClusterItem;
import com.lantera.chemucao.model.ClusterItemsModel;
import com.lantera.chemucao.ui.view.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 主页listView的Adapter。
 */
public class HomeListAdapter extends BaseAdapter {

    /**
     * Only getCount tolerates a null list; getItem, getItemId and getView assume it is non-null.
     */
    private List<MyClusterItem> mClusterItems;
    private Context mContext;
    private LayoutInflater inflater;

    public HomeListAdapter(Context context) {
        this.mContext = context;
        mClusterItems = ClusterItemsModel.getInstance().getItemsList();
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {

        // A null list yields zero rows, so the ListView never calls getItem or getView on it.
        return mClusterItems != null ? mClusterItems.size() : 0;
    }

    @Override
    public MyClusterItem getItem(int position) {
        return mClusterItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // indexOf returns the first equal element. For unique items the id equals the position,
        // but an item present twice reports the id of its first occurrence at both positions.
        return mClusterItems.indexOf(getItem(position));
    }

    @Override
    public View getView(int positon, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A row is inflated and searched for child views only when new; the holder is kept in the
        // tag so that a recycled row skips findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.home_list_item, null);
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
        // Type 1 shows car data, 2 a vehicle event and 3 a road event. Any other type leaves the
        // row's views as they were last bound, which on a recycled row is another item's content.
        switch (myClusterItem.getBitmapType()) {
            case 1: // car
                displayCarData(holder, bundle);
                break;
            case 2: // vehicle event
               displayVehicleEventData(holder, bundle);
                break;
            case 3: // road event
                displayRoadEventData(holder, bundle);
                break;
            default:
                break;
        }
        return convertView;
    }

    private void displayCarData(ViewHolder holder, Bundle bundle){
        String phone = bundle.getString("phone");
        String vehicle = bundle.getString("vehicle");
        String portraitUrl = bundle.getString("key_portrait_url");
        String name = bundle.getString("name");
        String model = bundle.getString("key_model");

        // Only the content text is set, to a fixed string. The Bundle values read above are not
        // shown, and the portrait, sex icon and other text views keep whatever an earlier binding
        // left in them.
        holder.contentTV.setText("车消息的列表");
    }

    private void displayVehicleEventData(ViewHolder holder, Bundle bundle) {
        String type = bundle.getString("type");
        String time = bundle.getString("time");
        String sourcePortraitUrl = bundle.getString("source_portrait_url");
        String sourceVehicle = bundle.getString("source_vehicle");
        String sourceGender = bundle.getString("source_gender");
        String sourcePhone = bundle.getString("source_phone");
        String sourceName = bundle.getString("source_name");
        String targetLicense = bundle.getString("target_license");
        String targetModel = bundle.getString("target_model");
        String message = bundle.getString("message");


        // Upper-casing lets both 'm' and 'M' select the boy icon below. A null value stays null
        // and, like any value other than M, selects the girl icon.
        if (sourceGender != null) {
            sourceGender = sourceGender.toUpperCase();
        }
        ImageLoader.getInstance().displayImage(sourcePortraitUrl, holder.portraitRIV);
        if ("M".equals(sourceGender)) {
            holder.sexIV.setImageResource(R.drawable.user_sex_boy);
        } else {
            holder.sexIV.setImageResource(R.drawable.user_sex_girl);
        }
        // Vehicle events put the target licence plate here; the road-event binder writes the
        // target name into the same view.
        holder.targetTV.setText(targetLicense);
        holder.sourceVehicleTV.setText(sourceVehicle);
        holder.sourceNameTV.setText(sourceName);
        holder.contentTV.setText(message);
        holder.timeTV.setText(time);
    }

    private void displayRoadEventData(ViewHolder holder, Bundle bundle) {
        String type = bundle.getString("type");
        String time = bundle.getString("time");
        String sourcePortraitUrl = bundle.getString("source_portrait_url");
        String sourceVehicle = bundle.getString("source_vehicle");
        String sourceGender = bundle.getString("source_gender");
        String sourcePhone = bundle.getString("source_phone");
        String sourceName = bundle.getString("source_name");
        // Road events carry a target id and name instead of a licence and model, and only the name
        // is shown.
        String targetId = bundle.getString("target_id");
        String targetName = bundle.getString("target_name");
        String message = bundle.getString("message");

        if (sourceGender != null) {
            sourceGender = sourceGender.toUpperCase();
        }
        ImageLoader.getInstance().displayImage(sourcePortraitUrl, holder.portraitRIV);
        if ("M".equals(sourceGender)) {
            holder.sexIV.setImageResource(R.drawable.user_sex_boy);
        } else {
            holder.sexIV.setImageResource(R.drawable.user_sex_girl);
        }
        holder.targetTV.setText(targetName);
        holder.sourceVehicleTV.setText(sourceVehicle);
        holder.sourceNameTV.setText(sourceName);
        holder.contentTV.setText(message);
        holder.timeTV.setText(time);
    }

    /**
     * Caches the child views of one row. All three bitmap types share the same fields, so a binder
     * must write every view whose content should change for its item.
     */
    public static class ViewHolder {
        RoundedImageView portraitRIV;
        ImageView sexIV;
        TextView sourceVehicleTV;
        TextView sourceNameTV;
        TextView contentTV;
        TextView targetTV;
        TextView timeTV;
    }
}
