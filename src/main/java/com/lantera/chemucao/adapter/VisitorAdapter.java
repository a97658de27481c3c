/*
 * Shows the current user's visitors as a RecyclerView of avatar-and-name cells. Avatars load
 * through a Volley ImageLoader on the caller's RequestQueue, whose memory cache stores nothing. A
 * default icon based on phone and gender serves as both the placeholder and the error image.
 * Tapping an avatar records a Baidu Mobile Stats event and, when the visitor has a plate, writes
 * it to Variables and opens CarOrRoadActivity for that plate.
 */
package com.lantera.chemucao.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.baidu.mobstat.StatService;
import com.lantera.chemucao.R;
import com.lantera.chemucao.Variables;
import com.lantera.chemucao.dao.cardao.Visitor;
import com.lantera.chemucao.ui.CarOrRoadActivity;
import com.lantera.chemucao.ui.view.CircleImageView;
import com.lantera.chemucao.utils.MethodsUtils;

import java.util.ArrayList;

public class VisitorAdapter extends RecyclerView.Adapter<VisitorAdapter.MyViewHolder> {
    private Context mContext;
    private ArrayList<Visitor> mVisitorInfo;
    private ImageLoader imageLoader;

    public VisitorAdapter(Context context, RequestQueue mRequestQueue, ArrayList<Visitor> mVisitorInfo) {
        this.mContext = context;
        this.mVisitorInfo = mVisitorInfo;
        // getBitmap always returns null and putBitmap discards its input, so each bind sends the
        // avatar URL to the request queue.
        imageLoader = new ImageLoader(mRequestQueue, new ImageLoader.ImageCache() {
            @Override
            public void putBitmap(String s, Bitmap bitmap) {

            }

            @Override
            public Bitmap getBitmap(String url) {
                return null;
            }
        });
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View visitorView = LayoutInflater.from(mContext).inflate(R.layout.visitor_item_layout, null);
        return new MyViewHolder(visitorView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        if (mVisitorInfo != null) {
            // Declared final so the click listener can read the visitor bound at this position.
            final Visitor mCurrentVistor = mVisitorInfo.get(position);
            holder.visitorNameTV.setText(mCurrentVistor.getName());//访客姓名
            String visitorIconUrl = mCurrentVistor.getPortrait();//头像地址
            //设置默认图标
            holder.headCIV.setDefaultImageResId(MethodsUtils.getDefaultHeadIconId(mCurrentVistor.getPhone(), isMale(mCurrentVistor.getGender())));
            // The same default icon is used whether the image is still loading or the load has
            // failed.
            holder.headCIV.setErrorImageResId(MethodsUtils.getDefaultHeadIconId(mCurrentVistor.getPhone(), isMale(mCurrentVistor.getGender())));
            holder.headCIV.setImageUrl(visitorIconUrl, imageLoader);
            holder.headCIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    StatService.onEvent(mContext, "19", "pass", 1);//百度统计：点击我的访客车主头像

                    // A visitor without a plate cannot be opened; a toast explains this instead.
                    if (mCurrentVistor.getVehicle() == null) {
                        MethodsUtils.showToast("该用户未设置车牌号，无法访问", false);
                    } else {
                        // Global state is set before the launch, so the opened screen sees this
                        // plate as the current name-or-vehicle and treats it as a car.
                        Variables.curNameOrVehicle = mCurrentVistor.getVehicle();
                        Variables.isCar = true;
                        // The cast requires the context given to the constructor to be an
                        // Activity.
                        CarOrRoadActivity.show((Activity) mContext, mCurrentVistor.getVehicle(), true);
                    }
                }
            });
        }
    }

    /**
     * @return 返回访客人数
     */
    @Override
    public int getItemCount() {
        // This method has no null check, unlike onBindViewHolder, so the list passed in must be
        // non-null.
        return mVisitorInfo.size();
    }

    /**
     * 处理车主性别
     *
     * @param gender 车主性别
     * @return true：男 false:女
     */
    private boolean isMale(String gender) {
        // The match ignores case: "M" gives true, while "F", "X", any other value, null or empty
        // give false.
        boolean result = false;
        if (!TextUtils.isEmpty(gender)) {
            if (gender.toUpperCase().equals("M")) {
                result = true;
            } else if (gender.toUpperCase().equals("F")) {
                result = false;
            } else if (gender.toUpperCase().equals("X")) {
            }
        }
        return result;
    }

    /**
     * ViewHolder 类
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView visitorNameTV;
        private CircleImageView headCIV;

        public MyViewHolder(View itemView) {
            super(itemView);
            headCIV = (CircleImageView) itemView.findViewById(R.id.visitor_view_civ);
            visitorNameTV = (TextView) itemView.findViewById(R.id.visitor_view_tv);
        }
    }
}
