/*
 * A CommentAdapter whose mMaxCount is raised to Integer.MAX_VALUE, so every reply in the list gets
 * a row.
 */
package com.lantera.chemucao.squre.adapter;

import android.content.Context;

/**
 * 详情页评论适配器：与 CommentAdapter 相同，但显示全部评论
 */
public class DetailCommentAdapter extends CommentAdapter {

    public DetailCommentAdapter(Context context) {
        super(context);
        mMaxCount = Integer.MAX_VALUE;
    }
}
