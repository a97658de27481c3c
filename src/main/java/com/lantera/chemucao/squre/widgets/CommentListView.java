/*
 * A vertical LinearLayout whose children are added by CommentAdapter. setAdapter only hands the
 * adapter a reference to this view. The adapter reads the item listener stored here on each tap.
 */
package com.lantera.chemucao.squre.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.lantera.chemucao.squre.adapter.CommentAdapter;

/**
 * 评论列表：竖直排列，第 i 个子 View 即第 i 条评论，由 CommentAdapter 填充
 */
public class CommentListView extends LinearLayout {
    private OnItemClickListener mOnItemClickListener;

    public CommentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(CommentAdapter adapter) {
        adapter.bindListView(this);
    }

    public void setOnItemClick(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Read at click time, so a listener set after the rows are built still takes effect. While it
     * is null, taps on a row are ignored.
     */
    public OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
