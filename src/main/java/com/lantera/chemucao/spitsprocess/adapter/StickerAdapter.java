/*
 * Lists sticker add-ons in a RecyclerView. Each row shows the drawable whose resource id is the
 * Addon's getId, and a tap passes the image view and row position to the registered listener. The
 * list is held by reference and read on every bind and count. No selection is tracked.
 */
package com.lantera.chemucao.spitsprocess.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lantera.chemucao.R;
import com.lantera.chemucao.Variables;
import com.lantera.chemucao.spitsprocess.dao.Addon;

import java.util.List;

public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder> {

    private List<Addon> mAddOnList;
    private LayoutInflater mInflater;
    private OnRecyclerViewItemClickListener mListener = null;
    private Context mContext;

    public StickerAdapter(Context context, List<Addon> addOnList) {
        mContext = context;
        mAddOnList = addOnList;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public StickerViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        View view;
        // Only is2K chooses the larger layout here. The virtual keyboard check the photo adapters
        // use is not applied.
        if (Variables.is2K) {
            view = mInflater.inflate(R.layout.item_bottom_sticker_2k_layout, viewGroup, false);
        } else {
            view = mInflater.inflate(R.layout.item_bottom_sticker, viewGroup, false);
        }
        return new StickerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(StickerViewHolder holder, int position) {
        final Addon addon = mAddOnList.get(position);
        // 图片加载
        holder.itemIv.setImageResource(addon.getId());
        // position is captured at bind time, so a tap reports that index. mListener is called with
        // no null check, so a listener must be set before any row can be tapped.
        holder.itemIv.setOnClickListener(view -> {
            // 回调
            mListener.onStickerRecyclerViewItemClick(holder.itemIv, position);
        });
    }

    /**
     * Only swaps the reference and notifies nothing, so the caller must call a notify method
     * afterwards for the rows to redraw.
     */
    public void setData(List<Addon> addOnList) {
        mAddOnList = addOnList;
    }

    @Override
    public int getItemCount() {
        // The list must be non-null, since its size is read directly.
        return mAddOnList.size();
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mListener = listener;
    }

    public interface OnRecyclerViewItemClickListener {
        void onStickerRecyclerViewItemClick(View view, int position);
    }

    public static class StickerViewHolder extends RecyclerView.ViewHolder {

        @InjectView(R.id.sticker_iv)
        ImageView itemIv;

        public StickerViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }
}
