/*
 * Connects the detail view to DetailModel. Each public method forwards a request to the model with
 * an anonymous IDataRequestListener, and when the model calls back it calls the matching update2
 * method on the view. Results of like, unlike and comment are read as Integer codes, where 0 means
 * success; any other code shows a toast instead of updating the view. showEditTextBody goes
 * straight to the view without using the model.
 */
package com.lantera.chemucao.squre.mvp.presenter;

import android.widget.Button;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.lantera.chemucao.events.BusProvider;
import com.lantera.chemucao.events.HideLoadingEvent;
import com.lantera.chemucao.squre.bean.DetailCommentConfig;
import com.lantera.chemucao.squre.bean.EventBean;
import com.lantera.chemucao.squre.bean.EventThumbBean;
import com.lantera.chemucao.squre.bean.PraiseEvent;
import com.lantera.chemucao.squre.bean.SqureSpitInfo;
import com.lantera.chemucao.squre.mvp.modle.DetailModel;
import com.lantera.chemucao.squre.mvp.modle.IDataRequestListener;
import com.lantera.chemucao.squre.mvp.view.IDetailView;

/**
 * 详情 Presenter
 */
public class DetailPresenter extends BasePresenter<IDetailView> {
    private DetailModel mDetailModel = new DetailModel();
    private RequestQueue mRequestQueue;

    /**
     * loadType is captured and handed back to the view with the result, so the view knows which
     * load the result answers. The result is cast to SqureSpitInfo without a type check.
     */
    public void loadData(final int loadType, SqureSpitInfo speInfo) {
        mDetailModel.loadData(mContext, loadType, speInfo, new IDataRequestListener() {
            @Override
            public void loadSuccess(Object object) {
                getView().update2loadData(loadType, (SqureSpitInfo) object);
            }
        });
    }

    public void loadEventData(int eventId) {
        mDetailModel.loadEventData(mContext, eventId, new IDataRequestListener() {
            @Override
            public void loadSuccess(Object object) {
                // Only an EventBean result reaches the view; null or any other type is dropped
                // with no feedback.
                if (object != null && object instanceof EventBean) {
                    getView().update2loadEventData((EventBean) object);
                }
            }
        });
    }

    public void deleteCircle(final String circleId) {
        mDetailModel.deleteCircle(new IDataRequestListener() {
            @Override
            public void loadSuccess(Object object) {
                getView().update2DeleteCircle(circleId);
            }
        });
    }

    /**
     * On code 0 an EventThumbBean is built from the PraiseEvent's phone, name, gender, portrait
     * and car number. The view can then add the user's thumb without reloading the event.
     */
    public void addFavort(final PraiseEvent praiseEvent) {
        mDetailModel.addFavort(mContext, praiseEvent, new IDataRequestListener() {
            @Override
            public void loadSuccess(Object object) {
                if ((Integer) object == 0) {
                    EventThumbBean eItem = new EventThumbBean(praiseEvent.phone,
                            praiseEvent.userName,
                            praiseEvent.gender,
                            praiseEvent.portrait,
                            praiseEvent.carNum);
                    getView().update2AddFavorite(eItem);
                } else {
                    Toast.makeText(mContext, "点赞失败,请稍后再试", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Mirrors addFavort, but passes the same kind of thumb to update2DeleteFavort so the view
     * receives the entry to remove.
     */
    public void deleteFavort(final PraiseEvent praiseEvent) {
        mDetailModel.deleteFavort(mContext, praiseEvent, new IDataRequestListener() {
            @Override
            public void loadSuccess(Object object) {
                if ((Integer) object == 0) {
                    EventThumbBean eItem = new EventThumbBean(praiseEvent.phone,
                            praiseEvent.userName,
                            praiseEvent.gender,
                            praiseEvent.portrait,
                            praiseEvent.carNum);
                    getView().update2DeleteFavort(eItem);
                } else {
                    Toast.makeText(mContext, "取消赞失败,请稍后再试", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * On code 0 the view receives the same commentConfig that was sent. Any other code re-enables
     * publishBtn, shows a toast and posts HideLoadingEvent so bus subscribers can clear their
     * loading state.
     */
    public void addComment(final DetailCommentConfig commentConfig, final Button publishBtn) {
        mDetailModel.addComment(mContext, commentConfig, publishBtn, new IDataRequestListener() {
            @Override
            public void loadSuccess(Object object) {
                if ((Integer) object == 0) {
                    getView().update2AddComment(commentConfig);
                } else {
                    publishBtn.setEnabled(true);
                    Toast.makeText(mContext, "评论失败,请稍后再试", Toast.LENGTH_SHORT).show();
                    BusProvider.getInstance().post(new HideLoadingEvent());
                }
            }
        });
    }

    /**
     * circlePosition and commentId are captured and passed to the view when the model calls back,
     * whatever value the model passes.
     */
    public void deleteComment(final int circlePosition, final String commentId) {
        mDetailModel.deleteComment(new IDataRequestListener() {
            @Override
            public void loadSuccess(Object object) {
                getView().update2DeleteComment(circlePosition, commentId);
            }
        });
    }

    public void showEditTextBody(DetailCommentConfig commentConfig) {
        getView().updateEditTextBodyVisible(commentConfig);
    }
}
