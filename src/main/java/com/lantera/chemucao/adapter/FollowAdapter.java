/*
 * Binds FollowData into rows of followed vehicles, each with a car logo, car name and follow
 * toggle. Every row starts as followed. The adapter-wide unfollowed set holds vehicles the user
 * has toggled off, so the toggle state survives row recycling. Each toggle flips the row's icon
 * and label, updates the set and queues an UpLoadConcernJob on the application JobManager, with
 * "n" to unfollow or "y" to follow again. Logos are looked up by model in Variables.mCarData and
 * then by drawable name.
 */
package com.lantera.chemucao.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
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
import com.lantera.chemucao.dao.FollowData;
import com.lantera.chemucao.jobs.UpLoadConcernJob;
import com.lantera.chemucao.ui.CarOrRoadActivity;
import com.lantera.chemucao.ui.view.CircleImageView;
import com.path.android.jobqueue.JobManager;

import java.util.ArrayList;
import java.util.HashSet;

public class FollowAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<FollowData> events;
    private JobManager jobManager;
    private LayoutInflater inflater;
    private RequestQueue requestQueue;
    private ImageLoader imageLoader;
    /**
     * Keyed by vehicle string, so rows with the same vehicle share one state. Entries last as long
     * as this adapter.
     */
    private HashSet<String> unfollowed = new HashSet<String>();

    class FollowItemViewHolder {
        public TextView tvVehicle, tvCarName, tvFollow;
        public CircleImageView civCarLogo;
        public ImageView ivFollow;
    }

    public FollowAdapter(Context context, ArrayList<FollowData> events) {
        this.mContext = context;
        inflater = LayoutInflater.from(mContext);
        this.events = events;
        requestQueue = MucaoApplication.getContext().getPhotoRequestQueue();
        jobManager = MucaoApplication.getContext().getJobManager();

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
        final FollowData followData = events.get(position);

        FollowItemViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new FollowItemViewHolder();
            convertView = inflater.inflate(R.layout.item_follow, null);
            viewHolder.civCarLogo = (CircleImageView) convertView.findViewById(R.id.civ_car_logo);
            viewHolder.tvVehicle = (TextView) convertView.findViewById(R.id.tv_vehicle);
            viewHolder.tvCarName = (TextView) convertView.findViewById(R.id.tv_car_name);
            viewHolder.tvFollow = (TextView) convertView.findViewById(R.id.tv_follow);
            viewHolder.ivFollow = (ImageView) convertView.findViewById(R.id.iv_follow);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (FollowItemViewHolder) convertView.getTag();
        }
        CarInfo carInfo = null;
        if (followData.model != null) {
            carInfo = Variables.mCarData.get(followData.model);
        }

        // getIdentifier returns 0 when no drawable matches carInfo.logo, and 0 falls back to
        // default_car_logo. A missing or unknown model also gets the default logo and an empty car
        // name, so a recycled row drops the old name.
        if (carInfo != null) {
            int ident = mContext.getResources()
                    .getIdentifier(MucaoApplication.getContext().getPackageName() + ":drawable/" + carInfo.logo, null, null);
            if (ident == 0) {
                ident = R.drawable.default_car_logo;
            }
            viewHolder.civCarLogo.setDefaultImageResId(ident);
            viewHolder.civCarLogo.setErrorImageResId(ident);
            viewHolder.tvCarName.setText(carInfo.name);
        } else {
            viewHolder.civCarLogo.setDefaultImageResId(R.drawable.default_car_logo);
            viewHolder.civCarLogo.setErrorImageResId(R.drawable.default_car_logo);
            viewHolder.tvCarName.setText("");
        }

        viewHolder.tvVehicle.setText(followData.vehicle);
        // Both listeners are replaced on each bind, so they open the vehicle of the item currently
        // shown.
        viewHolder.civCarLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CarOrRoadActivity.show((Activity) mContext, followData.vehicle, true);
            }
        });
        viewHolder.tvVehicle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CarOrRoadActivity.show((Activity) mContext, followData.vehicle, true);
            }
        });

        // The state comes from the set, not the recycled view. For example, a vehicle toggled off
        // still shows "+ 关注" when its row is rebound later.
        if (unfollowed.contains(followData.vehicle)) {
            viewHolder.ivFollow.setImageDrawable(mContext.getResources().getDrawable(R.drawable.follow));
            viewHolder.tvFollow.setText("+ 关注");
        } else {
            viewHolder.ivFollow.setImageDrawable(mContext.getResources().getDrawable(R.drawable.followed));
            viewHolder.tvFollow.setText("已关注");
        }

        // Final copy so the anonymous listener can update this row's icon and label.
        final FollowItemViewHolder finalFollowItemViewHolder = viewHolder;
        viewHolder.tvFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label text shows this row's follow state, kept in unfollowed. "已关注" means followed, so
                // this literal must match the one set in the else branch.
                if (((String) finalFollowItemViewHolder.tvFollow.getText()).equals("已关注")) {
                    finalFollowItemViewHolder.ivFollow.setImageDrawable(mContext.getResources().getDrawable(R.drawable.follow));
                    finalFollowItemViewHolder.tvFollow.setText("+ 关注");
                    unfollowed.add(followData.vehicle);
                    // The set change and the queued job go with the UI change. addJobInBackground
                    // queues the job off the calling thread, so the click returns at once.
                    jobManager.addJobInBackground(new UpLoadConcernJob(followData.vehicle, "n"));
                } else {
                    finalFollowItemViewHolder.ivFollow.setImageDrawable(mContext.getResources().getDrawable(R.drawable.followed));
                    finalFollowItemViewHolder.tvFollow.setText("已关注");
                    unfollowed.remove(followData.vehicle);
                    jobManager.addJobInBackground(new UpLoadConcernJob(followData.vehicle, "y"));
                }
            }
        });
        return convertView;
    }
}
