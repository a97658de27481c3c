/*
 * Callbacks a detail screen receives after a presenter loads one post and its event data, after a
 * thumbs-up or comment is added or removed, and after a post is deleted. It also toggles the
 * comment input from a DetailCommentConfig, and inherits loading and error display from BaseView.
 */
package com.lantera.chemucao.squre.mvp.view;

import com.lantera.chemucao.squre.bean.DetailCommentConfig;
import com.lantera.chemucao.squre.bean.EventBean;
import com.lantera.chemucao.squre.bean.EventThumbBean;
import com.lantera.chemucao.squre.bean.SqureSpitInfo;

public interface IDetailView extends BaseView {
    void update2loadData(int loadType, SqureSpitInfo squreSpitInfo);
    void update2loadEventData(EventBean dataList);
    void update2AddFavorite(EventThumbBean addItem);
    void update2DeleteFavort(EventThumbBean ListEventThumb);
    void update2DeleteComment(int circleCommentPN, String id);
    void update2AddComment(DetailCommentConfig addItem);
    void update2DeleteCircle(String circleCommentPN);

    void updateEditTextBodyVisible(DetailCommentConfig commentConfig);
}
