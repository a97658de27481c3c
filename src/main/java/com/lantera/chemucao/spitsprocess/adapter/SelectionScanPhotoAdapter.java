/*
 * Shows images given as an int array in a RecyclerView, loading each with Glide, and lets a tap
 * mark a row by showing its label. No selected position is stored. Every bind hides the label, so
 * a shown label stays visible only until that holder is bound again. The listener gets the label
 * view on a tap, the new item view when a holder is created, and null when the data is replaced,
 * with position 0 in the last two cases. It must be set before any of these happen.
 */
package com.lantera.chemucao.spitsprocess.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bumptech.glide.Glide;
import com.lantera.chemucao.R;
import com.lantera.chemucao.Variables;

public class SelectionScanPhotoAdapter extends RecyclerView.Adapter<SelectionScanPhotoAdapter.SelectionViewHolder> {

    private OnRecyclerViewItemClickListener onRecyclerViewItemClickListener;
    private Context mContext;
    private LayoutInflater mInflater;
    private int[] ids;

    public SelectionScanPhotoAdapter(Context context, int[] ids) {
        this.ids = ids;
        mContext = context;
        mInflater = LayoutInflater.from(context);

    }

    @Override
    public SelectionViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        View view;
        if (Variables.is2K && !Variables.hasVirtualKeyBoard) {
            view = mInflater.inflate(R.layout.item_scan_photo_is2k, parent, false);
        } else {
            view = mInflater.inflate(R.layout.item_scan_photo, parent, false);
        }
        // 数据加载完成
        onRecyclerViewItemClickListener.onRecyclerViewItemClick(view, 0);
        return new SelectionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SelectionViewHolder holder, final int position) {
        // Each int goes to Glide unchanged, and Glide loads an integer as an Android resource id.
        Glide.with(mContext).load(ids[position]).into(holder.itemIv);
        // GONE rather than the album adapter's INVISIBLE, so a hidden label takes no space in the
        // row.
        holder.itemTv.setVisibility(View.GONE);
        holder.itemIv.setOnClickListener(v -> {
            // The listener gets the label view, not the tapped image, before that label is made
            // visible.
            onRecyclerViewItemClickListener.onRecyclerViewItemClick(holder.itemTv, position);
            holder.itemTv.setVisibility(View.VISIBLE);
        });
    }

    public void setData(int[] ids) {
        this.ids = ids;
        // 清空上一次的选中情况
        onRecyclerViewItemClickListener.onRecyclerViewItemClick(null, 0);
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // ids must not be null, because its length is read directly and setData stores whatever
        // array it is given.
        return ids.length;
    }

    // 自定义ViewHolder
    public static class SelectionViewHolder extends RecyclerView.ViewHolder {

        @InjectView(R.id.item_photo_iv)
        public ImageView itemIv;
        @InjectView(R.id.item_tv)
        public TextView itemTv;

        public SelectionViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.onRecyclerViewItemClickListener = listener;
    }

    // 监听接口
    public interface OnRecyclerViewItemClickListener {
        void onRecyclerViewItemClick(View view, int position);
    }
}
