/*
 * Callbacks for a list screen of posts: a presenter delivers loaded SqureSpitInfo with a load
 * type, then reports thumbs-up, comment and delete results. Unlike the detail view, the favorite
 * and comment callbacks carry the list position plus that row's own widgets and adapters (praise
 * adapter, comment adapter, edit box, comment count container, view holder). The implementation
 * can therefore update one row in place rather than reloading the list. Two callbacks switch the
 * comment input's visibility for a given position and CommentConfig.
 */
package com.lantera.chemucao.squre.mvp.view;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantera.chemucao.squre.adapter.CommentAdapter;
import com.lantera.chemucao.squre.adapter.SqurePraiseAdapter;
import com.lantera.chemucao.squre.adapter.SqureSpitAdapter;
import com.lantera.chemucao.squre.bean.CommentConfig;
import com.lantera.chemucao.squre.bean.EventThumbBean;
import com.lantera.chemucao.squre.bean.SqureSpitInfo;

public interface ISqureSpitView extends BaseView {
    void update2loadData(int loadType, SqureSpitInfo squreSpitInfo);

    void update2AddFavorite(int circlePosition, SqurePraiseAdapter praiseAdapter, EventThumbBean addItem, ImageView favortImageIv, TextView favortThumbNameTv);
    void update2DeleteFavort(int circlePosition, SqurePraiseAdapter praiseAdapter, EventThumbBean ListEventThumb, ImageView favortImageIv, TextView favortThumbNameTv);
    void update2DeleteComment(int circleCommentPN, String id);
    void update2AddComment(int circlePosition, EditText editView, CommentAdapter commentAdapter, CommentConfig commentConfig, TextView tv_ctmer_thumb_name, ViewGroup mLlCircleCommentCount, SqureSpitAdapter.SqureSpitViewHolder commentsViewHolder);

    void updateEditTextBodyVisible(int circlePosition, EditText editView, CommentConfig commentConfig, ViewGroup mLlCircleCommentCount);

    void updateNewEditTextBodyVisible(int circlePosition, CommentConfig commentConfig, EditText editView, ViewGroup mLlCircleCommentCount);
}
