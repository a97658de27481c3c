/*
 * Shows photo items in a RecyclerView, loading each image from its URI with Glide and marking the
 * selected row by showing its label. All rows share one selected position, starting at 0. Binding
 * shows the label only on that row, and a tap reports the row to the listener and moves the
 * selection there. Creating a holder or replacing the data reports position 0 and resets the
 * selection to 0. The listener must be set before layout or setData, since both paths call it with
 * no null check.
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
import com.lantera.chemucao.spitsprocess.dao.PhotoItem;

import java.util.ArrayList;

public class AlbumScanPhotoAdapter extends RecyclerView.Adapter<AlbumScanPhotoAdapter.MyViewHoler> {
    private static final String TAG = AlbumScanPhotoAdapter.class.getSimpleName();

    private LayoutInflater mInflater;
    private Context mContext;
    private ArrayList<PhotoItem> mPhotos;
    // 事件监听
    private OnRecyclerViewItemClickListener onRecyclerViewItemClickListener = null;
    // Position last reported to the listener, whose itemTv is shown
    private int mSelectedPosition = 0;
    public AlbumScanPhotoAdapter(Context context, ArrayList<PhotoItem> photos) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        mPhotos = photos;
    }


    @Override
    public MyViewHoler onCreateViewHolder(ViewGroup parent, int position) {
        View view;
        // The is2k layout is used only when Variables.is2K is true and hasVirtualKeyBoard is
        // false. Every other combination gets the standard layout.
        if (Variables.is2K && !Variables.hasVirtualKeyBoard) {
            view = mInflater.inflate(R.layout.item_scan_photo_is2k, parent, false);
        } else {
            view = mInflater.inflate(R.layout.item_scan_photo, parent, false);
        }
        // 数据加载完成
        onRecyclerViewItemClickListener.onRecyclerViewItemClick(view,0);
        // Each new holder first reports its freshly inflated view as position 0, then the
        // selection returns to 0. So holders created while scrolling also move the selection back
        // to the first row.
        mSelectedPosition = 0;
        return new MyViewHoler(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHoler holder, final int position) {
        // getItemCount reports rows only for a non-null list, so this runs only when mPhotos has
        // more than position items.
        final PhotoItem photoItem = mPhotos.get(position);
        String imageUri = photoItem.getImageUri();
        Glide.with(mContext).load(imageUri).crossFade().into(holder.itemIv);
        holder.itemTv.setVisibility(position == mSelectedPosition ? View.VISIBLE : View.INVISIBLE);
        // position is captured at bind time. itemTv is shown after the listener returns, and
        // is hidden again when the holder is bound to a position other than the selected one.
        holder.itemIv.setOnClickListener(v -> {
            onRecyclerViewItemClickListener.onRecyclerViewItemClick(v, position);
            mSelectedPosition = position;
            holder.itemTv.setVisibility(View.VISIBLE);
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so passing null to the constructor or setData shows an
        // empty list.
        return mPhotos == null ? 0 : mPhotos.size();
    }

    /**
     * Replaces the list reference and tells the listener with a null view and position 0, so the
     * listener must accept a null view. It then resets the selection and rebinds every row, which
     * leaves the label visible on row 0 only.
     */
    public void setData(ArrayList<PhotoItem> photos) {
        this.mPhotos = photos;
        // 清空上一次的选择
        onRecyclerViewItemClickListener.onRecyclerViewItemClick(null,0);
        mSelectedPosition = 0;
        this.notifyDataSetChanged();
    }

    public void setRecyclerViewItemClickListener(OnRecyclerViewItemClickListener listener){
        this.onRecyclerViewItemClickListener = listener;
    }
    // 自定义ViewHolder
    public static class MyViewHoler extends RecyclerView.ViewHolder {

        @InjectView(R.id.item_photo_iv)
        public ImageView itemIv;
        @InjectView(R.id.item_tv)
        public TextView itemTv;

        public MyViewHoler(View itemView) {
            super(itemView);
            ButterKnife.inject(this,itemView);
        }
    }
    // 监听接口
    public interface OnRecyclerViewItemClickListener {
        void onRecyclerViewItemClick(View view, int position);
    }
}
