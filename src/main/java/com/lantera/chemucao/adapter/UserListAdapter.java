/*
 * Lists nearby car owners from the cluster items held by ClusterItemsModel. Each row reads its
 * fields from the item's extra-info Bundle: plate, name, gender, phone, portrait URL and model
 * key. getView recycles rows through a ViewHolder tag. displayCarData then fills the holder,
 * loading the portrait with Universal Image Loader or a default icon, and the model logo from
 * ClusterManager.
 */
package com.lantera.chemucao.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantera.chemucao.R;
import com.lantera.chemucao.cluster.MyClusterItem;
import com.lantera.chemucao.mapapi.clusterutil.clustering.ClusterManager;
import com.lantera.chemucao.model.ClusterItemsModel;
import com.lantera.chemucao.ui.view.RoundedImageView;
import com.lantera.chemucao.utils.MethodsUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 车友
 */
public class UserListAdapter extends BaseAdapter {

    private List<MyClusterItem> mClusterItems;

    private Context mContext;
    private LayoutInflater inflater;

    public UserListAdapter(Context context) {
        this.mContext = context;
        // The list is fetched only here. If it is null, getCount reports 0 rows.
        mClusterItems = ClusterItemsModel.getInstance().getItemsList();
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mClusterItems != null ? mClusterItems.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mClusterItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // indexOf returns the first equal element, so two equal items both report the lower index.
        // With unique items the id equals the position.
        return mClusterItems.indexOf(getItem(position));
    }

    @Override
    public View getView(int positon, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.user_list_item, null);
            holder.portraitRIV = (RoundedImageView) convertView.findViewById(R.id.item_portrait_riv);
            holder.sexIV = (ImageView) convertView.findViewById(R.id.item_sex_iv);
            holder.vehicleTV = (TextView) convertView.findViewById(R.id.item_vehicle_tv);
            holder.nameTV = (TextView) convertView.findViewById(R.id.item_name_tv);
            holder.carLogoIV = (ImageView) convertView.findViewById(R.id.item_logo_iv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MyClusterItem myClusterItem = mClusterItems.get(positon);
        Bundle bundle = myClusterItem.getExtraInfo();
        displayCarData(holder, bundle);
        return convertView;
    }

    /**
     * 显示车友动态信息
     *
     * @param holder Viewholder
     * @param bundle 数据包
     */
    private void displayCarData(ViewHolder holder, Bundle bundle) {
        String vehicle = bundle.getString("vehicle");
        String portrait_url = bundle.getString("key_portrait_url");
        String name = bundle.getString("name");
        String model = bundle.getString("key_model");
        String gender = bundle.getString("gender");
        String phone = bundle.getString("phone");
        boolean isMale = false;
        // The gender match ignores case, so "m" or "M" means male. A null gender or any other
        // value counts as not male and gets the girl icon.
        if (gender != null) {
            isMale = "M".equals(gender.toUpperCase());
        }

        //设置头像
        if (TextUtils.isEmpty(portrait_url)) {
            int defaultHeadIconId = MethodsUtils.getDefaultHeadIconId(phone, isMale);
            holder.portraitRIV.setImageResource(defaultHeadIconId);
        } else {
            ImageLoader.getInstance().displayImage(portrait_url, holder.portraitRIV);
        }

        //设置性别icon
        if (isMale) {
            holder.sexIV.setImageResource(R.drawable.user_sex_boy);
        } else {
            holder.sexIV.setImageResource(R.drawable.user_sex_girl);
        }

        holder.vehicleTV.setText(vehicle);
        holder.nameTV.setText(name);
        setModelLogo(holder.carLogoIV, model);
    }

    /**
     * 设置车型logo
     *
     * @param logo    ImageView
     * @param logKey String
     */
    private void setModelLogo(ImageView logo, String logKey) {
        // The model key is passed with a null first argument. Whatever bitmap comes back,
        // including null, replaces the previous logo on the reused row.
        Bitmap bitmap = ClusterManager.getBitmap(null, logKey);
        logo.setImageBitmap(bitmap);
    }

    /**
     * Caches a row's child views so that a recycled row skips the findViewById lookups.
     */
    public static class ViewHolder {
        RoundedImageView portraitRIV;//头像
        ImageView sexIV;//性别
        TextView vehicleTV;//车牌号
        TextView nameTV;//车主名
        ImageView carLogoIV;
    }
}
