/*
 * Adapter for the bottom filter strip: each row inflates item_bottom_filter, shows one shared
 * bitmap with a filter's title, and highlights the row at mSelectFilter. setSelectFilter stores
 * the index and calls notifyDataSetChanged so the visible rows redraw with the new highlight.
 * Positions are plain list indices and also serve as item ids.
 */
package com.lantera.chemucao.spitsprocess.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantera.chemucao.R;
import com.lantera.chemucao.spitsprocess.effect.FilterEffect;

import java.util.List;

/**
 * 底部滤镜条：每项是图片缩略图加滤镜名，选中项的名字高亮
 */
public class FilterAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<FilterEffect> mFilters;
    private final Bitmap mBackground;
    /**
     * Index into mFilters, starting at the first filter; it is not range-checked, so an index past
     * the end highlights no row.
     */
    private int mSelectFilter = 0;

    /**
     * @param background 缩略图，图片还没加载好时为 null
     */
    public FilterAdapter(Context context, List<FilterEffect> filters, Bitmap background) {
        mContext = context;
        mFilters = filters;
        mBackground = background;
    }

    public int getSelectFilter() {
        return mSelectFilter;
    }

    public void setSelectFilter(int selectFilter) {
        mSelectFilter = selectFilter;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mFilters.size();
    }

    @Override
    public Object getItem(int position) {
        return mFilters.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is given; every view property is set again below, so no
        // highlight carries over from an earlier position.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_bottom_filter, parent, false);
        }
        ImageView thumbIv = (ImageView) convertView.findViewById(R.id.filter_thumb_iv);
        TextView nameTv = (TextView) convertView.findViewById(R.id.filter_name_tv);
        // Every item shows the same bitmap; when it is null the thumbnail stays empty.
        thumbIv.setImageBitmap(mBackground);
        nameTv.setText(mFilters.get(position).getTitle());
        // 选中项的缩略图描边（布局里留了内边距）
        int color = position == mSelectFilter ? mContext.getResources().getColor(R.color.common_text_color) : Color.WHITE;
        thumbIv.setBackgroundColor(position == mSelectFilter ? color : Color.TRANSPARENT);
        nameTv.setTextColor(color);
        return convertView;
    }
}
