/*
 * Binds a list of FansData into fan rows showing a car logo, portrait, vehicle, name and sex icon.
 * getView reuses rows through a tagged holder and looks up the fan's model in Variables.mCarData
 * to choose a logo drawable by name. The portrait loads through a Volley ImageLoader on the
 * application's photo request queue. Clicking the portrait or the vehicle opens CarOrRoadActivity
 * for that fan's vehicle, so the context must be an Activity.
 */
package com.lantera.chemucao.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.lantera.chemucao.MucaoApplication;
import com.lantera.chemucao.R;
import com.lantera.chemucao.Variables;
import com.lantera.chemucao.dao.CarInfo;
import com.lantera.chemucao.dao.FansData;
import com.lantera.chemucao.ui.CarOrRoadActivity;
import com.lantera.chemucao.ui.view.CircleImageView;
import com.path.android.jobqueue.JobManager;

import java.util.ArrayList;

public class FansAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<FansData> events;
    private JobManager jobManager;
    private RequestQueue requestQueue;
    private ImageLoader imageLoader;
    private LayoutInflater inflater;

    class FansItemViewHolder {
        public CircleImageView civCarLogo, civUserPhoto;
        public TextView tvVehicle, tvUserName;
        public ImageView ivSex;
    }

    public FansAdapter(Context context, ArrayList<FansData> events) {
        this.mContext = context;
        inflater = LayoutInflater.from(mContext);
        this.events = events;
        requestQueue = MucaoApplication.getContext().getPhotoRequestQueue();
        jobManager = MucaoApplication.getContext().getJobManager();

        // The cache returns null for every URL and stores nothing, so each portrait request misses
        // it and goes to the photo request queue.
        imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
            @Override
            public Bitmap getBitmap(String url) {
                return null;
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final FansData fansData = events.get(position);

        FansItemViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new FansItemViewHolder();
            convertView = inflater.inflate(R.layout.item_fan, null);
            viewHolder.civCarLogo = (CircleImageView) convertView.findViewById(R.id.civ_car_logo);
            viewHolder.civUserPhoto = (CircleImageView) convertView.findViewById(R.id.civ_user_photo);
            viewHolder.tvUserName = (TextView) convertView.findViewById(R.id.tv_user_name);
            viewHolder.tvVehicle = (TextView) convertView.findViewById(R.id.tv_vehicle);
            viewHolder.ivSex = (ImageView) convertView.findViewById(R.id.iv_user_sex);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (FansItemViewHolder) convertView.getTag();
        }

        // carInfo stays null when the fan has no model or the model is absent from mCarData; the
        // default car logo is then used.
        CarInfo carInfo = null;
        if (fansData.model != null) {
            carInfo = Variables.mCarData.get(fansData.model);
        }

        if (carInfo != null && !TextUtils.isEmpty(carInfo.logo)) {
            // Resolves a drawable named by carInfo.logo in the app package, e.g. logo "x" becomes
            // "<package>:drawable/x". getIdentifier returns 0 when no such drawable exists.
            int ident = mContext.getResources()
                    .getIdentifier(MucaoApplication.getContext().getPackageName() + ":drawable/" + carInfo.logo, null, null);
            viewHolder.civCarLogo.setDefaultImageResId(ident);
            viewHolder.civCarLogo.setErrorImageResId(ident);
        } else {
            viewHolder.civCarLogo.setDefaultImageResId(R.drawable.default_car_logo);
            viewHolder.civCarLogo.setErrorImageResId(R.drawable.default_car_logo);
        }

        // Default and error images are set before setImageUrl, so the anonymous icon shows while
        // the portrait loads and if the load fails.
        viewHolder.civUserPhoto.setDefaultImageResId(R.drawable.default_anonymous_icon);
        viewHolder.civUserPhoto.setErrorImageResId(R.drawable.default_anonymous_icon);
        viewHolder.civUserPhoto.setImageUrl(fansData.portrait, imageLoader);
        viewHolder.tvVehicle.setText(fansData.vehicle);
        viewHolder.tvUserName.setText(fansData.name);

        // Only the exact lower-case "f" selects the female icon; null or any other value shows the
        // male one.
        if ("f".equals(fansData.gender)) {
            viewHolder.ivSex.setImageDrawable(mContext.getResources().getDrawable(R.drawable.person_female));
        } else {
            viewHolder.ivSex.setImageDrawable(mContext.getResources().getDrawable(R.drawable.person_male));
        }

        // Listeners are replaced on every bind, so a recycled row opens the vehicle of the item it
        // now shows.
        viewHolder.civUserPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CarOrRoadActivity.show((Activity) mContext, fansData.vehicle, true);
            }
        });
        viewHolder.tvVehicle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CarOrRoadActivity.show((Activity) mContext, fansData.vehicle, true);
            }
        });

        return convertView;
    }
}
