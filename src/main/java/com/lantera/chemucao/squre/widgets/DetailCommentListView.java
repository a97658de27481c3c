/*
 * Adds nothing to CommentListView; it only declares a constructor that forwards the context and
 * attributes.
 */
package com.lantera.chemucao.squre.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 详情页评论列表，与 CommentListView 相同，配合 DetailCommentAdapter 使用
 */
public class DetailCommentListView extends CommentListView {

    public DetailCommentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
