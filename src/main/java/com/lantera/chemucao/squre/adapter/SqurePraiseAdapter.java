/*
 * Shows liker avatars as CircularImage views built in code, one per EventThumbBean, up to
 * MAX_COUNT. Each bind loads the portrait with Glide. When the portrait is empty or fails to load,
 * it falls back to a default icon derived from the phone and gender.
 */
package com.lantera.chemucao.squre.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.lantera.chemucao.squre.bean.EventThumbBean;
import com.lantera.chemucao.squre.widgets.CircularImage;
import com.lantera.chemucao.utils.MethodsUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 点赞人头像列表（横向），最多显示 MAX_COUNT 个，超过时由调用者显示“N次赞”
 */
public class SqurePraiseAdapter extends RecyclerView.Adapter<SqurePraiseAdapter.PraiseViewHolder> {
    private static final int MAX_COUNT = 5;
    private Context mContext;
    private List<EventThumbBean> mDatas = new ArrayList<>();

    public SqurePraiseAdapter(Context context) {
        mContext = context;
    }

    /**
     * Stored by reference with no refresh, so the caller must notify the adapter.
     */
    public void setDatas(List<EventThumbBean> datas) {
        mDatas = datas;
    }

    @Override
    public PraiseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CircularImage headIv = new CircularImage(mContext);
        float density = mContext.getResources().getDisplayMetrics().density;
        // A 28dp square with a 4dp right gap, truncated to int; at density 3 that is 84 pixels
        // with a 12-pixel margin.
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams((int) (28 * density), (int) (28 * density));
        params.rightMargin = (int) (4 * density);
        headIv.setLayoutParams(params);
        headIv.setScaleType(CircularImage.ScaleType.CENTER_CROP);
        return new PraiseViewHolder(headIv);
    }

    @Override
    public void onBindViewHolder(PraiseViewHolder holder, int position) {
        EventThumbBean thumb = mDatas.get(position);
        // The gender flag is true only for "m" in either case.
        int headIcon = MethodsUtils.getDefaultHeadIconId(thumb.phone, "m".equalsIgnoreCase(thumb.gender));
        if (TextUtils.isEmpty(thumb.portrait)) {
            Glide.with(mContext).load(headIcon).into(holder.headIv);
        } else {
            Glide.with(mContext).load(thumb.portrait).error(headIcon).into(holder.headIv);
        }
    }

    @Override
    public int getItemCount() {
        // Caps the count, so with 8 likers only positions 0 to 4 are bound and the rest of the
        // list is never read.
        return Math.min(mDatas.size(), MAX_COUNT);
    }

    public static class PraiseViewHolder extends RecyclerView.ViewHolder {
        CircularImage headIv;

        PraiseViewHolder(CircularImage itemView) {
            super(itemView);
            headIv = itemView;
        }
    }
}
