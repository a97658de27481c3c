/*
 * Shows a list of tag strings as a RecyclerView grid, with one TextView per tag. Each holder is
 * inflated from one of two layouts, and ButterKnife binds its TextView in the holder constructor.
 * Binding sets the tag text and a click handler that passes the tapped view and its position to
 * the listener set through setonGridItemClickListener. The adapter reads the caller's list
 * directly, so the grid's size and contents are whatever that list holds.
 */
package com.lantera.chemucao.spitsprocess.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lantera.chemucao.R;
import com.lantera.chemucao.Variables;

import java.util.List;

/**
 * @Description: 标签Grid适配器
 */
public class TagGridAdapter extends RecyclerView.Adapter<TagGridAdapter.TagGridViewHolder> {

    private Context mContext;
    /**
     * 列表数据
     */
    private List<String> mTagDatas;
    /**
     * 填充器
     */
    private LayoutInflater inflater;


    /**
     * 构造函数
     * @param mContext
     * @param mTagDatas
     */
    public TagGridAdapter(Context mContext, List<String> mTagDatas) {
        this.mContext = mContext;
        this.mTagDatas = mTagDatas;
        inflater = LayoutInflater.from(this.mContext);
    }


    @Override
    public TagGridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView ;
        // The 2K layout is used only when is2K is true and hasVirtualKeyBoard is false; both
        // layouts must contain item_tag_tv for injection to succeed.
        if(Variables.is2K && !Variables.hasVirtualKeyBoard){
            itemView = inflater.inflate(R.layout.item_label_tag_2k_layout, parent, false);
        }else {
            itemView = inflater.inflate(R.layout.item_label_tag, parent, false);
        }
        return new TagGridViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final TagGridAdapter.TagGridViewHolder holder, final int position) {

        String tagName = mTagDatas.get(position);
        holder.itemTagTv.setText(tagName);
        // The listener is read when the tap happens, so it must be set before the user can tap an
        // item.
        holder.itemTagTv.setOnClickListener(view -> mOnGridItemClickListener.onGridItemClickListener(holder.itemTagTv, position));
    }

    @Override
    public int getItemCount() {
        return mTagDatas.size();
    }
    /**
     * 每个子项的点击事件监听器
     */
    private OnGridItemClickListener mOnGridItemClickListener;

    public interface OnGridItemClickListener{
        void onGridItemClickListener(View view, int position);
    }
    public void setonGridItemClickListener(OnGridItemClickListener listener) {
        this.mOnGridItemClickListener = listener;
    }

    /**
     * ViewHolder
     */
    public static class TagGridViewHolder extends RecyclerView.ViewHolder {

        @InjectView(R.id.item_tag_tv)
        TextView itemTagTv;

        public TagGridViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }

    }
}
