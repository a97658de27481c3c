/*
 * Binds GfsUserBean rows in a RecyclerView. On each bind it looks up the user's car in
 * Variables.mCarData by model, loads the car picture and the user's portrait with Glide, and sizes
 * and masks the row by whether it is position 0. The constructor computes mMaxHeight and both mask
 * alphas once, from the screen width and fraction resources. Tapping a row shows the shared login
 * dialog for visitors; otherwise it opens CarOrRoadActivity, which requires the adapter's Context
 * to be an Activity.
 */
package com.lantera.chemucao.squre.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lantera.chemucao.R;
import com.lantera.chemucao.Variables;
import com.lantera.chemucao.dao.CarInfo;
import com.lantera.chemucao.spitsprocess.AppConstants;
import com.lantera.chemucao.squre.bean.GfsUserBean;
import com.lantera.chemucao.squre.utils.CommonUtils;
import com.lantera.chemucao.squre.widgets.CircularImage;
import com.lantera.chemucao.ui.CarOrRoadActivity;
import com.lantera.chemucao.ui.view.NewCustomDialog;
import com.lantera.chemucao.utils.MethodsUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 高富帅列表：每行是用户车型的效果图，上盖一层半透明遮罩，底部为车型和车牌。
 * 第一行放大（屏宽的 2/3）并显示头像和名字，其余行为其一半高；滑动时由 SqureGfsFragment 调整。
 */
public class SqureGfsAdapter extends RecyclerView.Adapter<SqureGfsAdapter.ViewHolder> {
    private Context mContext;
    private List<GfsUserBean> mDatas = new ArrayList<>();
    private final int mMaxHeight;
    private final float mMaxAlpha;
    private final float mNormalAlpha;
    private NewCustomDialog mDialog;

    public SqureGfsAdapter(Context context) {
        mContext = context;
        // Height of the first row. For example, a 1080-pixel-wide screen gives 720, and every
        // other row gets 360.
        mMaxHeight = context.getResources().getDisplayMetrics().widthPixels * 2 / 3;
        // getFraction with base and pbase both 1 returns the resource value as a plain float
        // alpha.
        mMaxAlpha = context.getResources().getFraction(R.fraction.item_max_mask_alpha, 1, 1);
        mNormalAlpha = context.getResources().getFraction(R.fraction.item_normal_mask_alpha, 1, 1);
        // Built once here and shared by every row's click handler.
        mDialog = CommonUtils.createLoginDialog(context);
    }

    public List<GfsUserBean> getDatas() {
        return mDatas;
    }

    public void setDatas(List<GfsUserBean> datas) {
        mDatas = datas;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_squre_gfs_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final GfsUserBean user = mDatas.get(position);
        boolean isFirst = position == 0;
        // Height, header visibility and alpha are reset on every bind because a recycled holder
        // may have been the enlarged first row.
        holder.itemView.getLayoutParams().height = isFirst ? mMaxHeight : mMaxHeight / 2;
        // Reassigning the same params requests a new layout, so the changed height takes effect.
        holder.itemView.setLayoutParams(holder.itemView.getLayoutParams());
        holder.mHeadFl.setVisibility(isFirst ? View.VISIBLE : View.GONE);
        holder.mark.setAlpha(isFirst ? mMaxAlpha : mNormalAlpha);

        // A null model skips the map lookup. When no car is found, the image is cleared so a
        // recycled row does not keep another user's picture.
        CarInfo carInfo = user.model == null ? null : Variables.mCarData.get(user.model);
        if (carInfo != null && !TextUtils.isEmpty(carInfo.picture)) {
            Glide.with(mContext).load(carInfo.picture).into(holder.mCarIv);
        } else {
            holder.mCarIv.setImageDrawable(null);
        }
        // The car's name and subname joined by a space, or empty text when the car is unknown.
        holder.mCarTv.setText(carInfo == null ? "" : carInfo.name + " " + carInfo.subname);
        holder.mVehicleTv.setText(user.vehicle);
        holder.mNameTv.setText(user.name);
        // The fallback icon is chosen from the phone and a flag that is true only when gender
        // equals "m" in either case. Glide also uses it as the error image if the portrait fails
        // to load.
        int headIcon = MethodsUtils.getDefaultHeadIconId(user.phone, "m".equalsIgnoreCase(user.gender));
        if (TextUtils.isEmpty(user.portrait)) {
            Glide.with(mContext).load(headIcon).into(holder.mHeadIv);
        } else {
            Glide.with(mContext).load(user.portrait).error(headIcon).into(holder.mHeadIv);
        }
        // 点击进入该用户的车辆页，游客弹出登录提示
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Variables.mLoginState == AppConstants.LOGIN_STATE.VISITOR) {
                    mDialog.show();
                } else {
                    // This cast assumes the adapter was built with an Activity context.
                    CarOrRoadActivity.show((Activity) mContext, user.vehicle, true);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public FrameLayout mHeadFl;
        public View mark;
        public ImageView mCarIv;
        public CircularImage mHeadIv;
        public TextView mNameTv;
        public TextView mCarTv;
        public TextView mVehicleTv;

        public ViewHolder(View itemView) {
            super(itemView);
            mHeadFl = (FrameLayout) itemView.findViewById(R.id.fl_gfs_head);
            mark = itemView.findViewById(R.id.v_gfs_mark);
            mCarIv = (ImageView) itemView.findViewById(R.id.iv_gfs_car);
            mHeadIv = (CircularImage) itemView.findViewById(R.id.civ_gfs_head);
            mNameTv = (TextView) itemView.findViewById(R.id.tv_gfs_name);
            mCarTv = (TextView) itemView.findViewById(R.id.tv_gfs_car);
            mVehicleTv = (TextView) itemView.findViewById(R.id.tv_gfs_vehicle);
        }
    }
}
