/*
 * Links the square list view to SqureSpitModel. Each method starts a model request and, in the
 * listener callback, calls the matching update2 method on the view. It passes back the list
 * position, adapters and widgets it was given, so the view can update the exact row involved. For
 * loads, likes and comments the model calls the listener only on success: it passes a
 * SqureSpitInfo for loads and 0 for the others, and reports failures itself.
 */
package com.lantera.chemucao.squre.mvp.presenter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lantera.chemucao.events.BusProvider;
import com.lantera.chemucao.events.HideLoadingEvent;
import com.lantera.chemucao.squre.adapter.CommentAdapter;
import com.lantera.chemucao.squre.adapter.SqurePraiseAdapter;
import com.lantera.chemucao.squre.adapter.SqureSpitAdapter;
import com.lantera.chemucao.squre.bean.CommentConfig;
import com.lantera.chemucao.squre.bean.EventThumbBean;
import com.lantera.chemucao.squre.bean.PraiseEvent;
import com.lantera.chemucao.squre.bean.SqureSpitInfo;
import com.lantera.chemucao.squre.mvp.modle.IDataRequestListener;
import com.lantera.chemucao.squre.mvp.modle.SqureSpitModel;
import com.lantera.chemucao.squre.mvp.view.ISqureSpitView;
import com.victor.loading.rotate.RotateLoading;

/**
 * 广场 Presenter
 */
public class SqureSpitPresenter extends BasePresenter<ISqureSpitView> {
    private SqureSpitModel mSqureSpitModel = new SqureSpitModel();

    /**
     * Any result that is not a SqureSpitInfo reaches the view as null, so update2loadData must
     * accept null. rotateLoading is handed to the model, which stops it on first-page failures.
     */
    public void loadData(final int loadType, SqureSpitInfo spitsInfo, RotateLoading rotateLoading) {
        mSqureSpitModel.loadData(mContext, loadType, spitsInfo, rotateLoading, new IDataRequestListener() {
            @Override
            public void loadSuccess(Object object) {
                if (object != null && object instanceof SqureSpitInfo) {
                    getView().update2loadData(loadType, (SqureSpitInfo) object);
                } else {
                    getView().update2loadData(loadType, null);
                }
            }
        });
    }

    /**
     * The praise adapter and the like icon and count views are carried through so the view can
     * update that row. The EventThumbBean is built from praiseEvent so the user's thumb can be
     * added locally. Any result other than 0 makes no view call.
     */
    public void addFavort(final int circlePosition, final SqurePraiseAdapter mPraiseAdapter,
                          final PraiseEvent praiseEvent, final ImageView mPraiseImg, final TextView mPraiseText) {
        mSqureSpitModel.addFavort(mContext,praiseEvent, new IDataRequestListener() {
            @Override
            public void loadSuccess(Object object) {
                if ((Integer) object == 0) {
                    EventThumbBean eItem = new EventThumbBean(praiseEvent.phone,
                            praiseEvent.userName,
                            praiseEvent.gender,
                            praiseEvent.portrait,
                            praiseEvent.carNum);
                    getView().update2AddFavorite(circlePosition, mPraiseAdapter,
                            eItem,mPraiseImg,mPraiseText);
                }
            }
        });
    }


    /**
     * Mirrors addFavort but calls update2DeleteFavort. It passes a thumb built from the same
     * PraiseEvent fields, so the view receives the user's entry to remove.
     */
    public void deleteFavort(final int circlePosition, final SqurePraiseAdapter mPraiseAdapter,
                             final PraiseEvent praiseEvent,
                             final ImageView mPraiseImg, final TextView mPraiseText) {
        mSqureSpitModel.deleteFavort(mContext,praiseEvent, new IDataRequestListener() {
            @Override
            public void loadSuccess(Object object) {
                if ((Integer) object == 0) {
                    EventThumbBean eItem = new EventThumbBean(praiseEvent.phone,
                            praiseEvent.userName,
                            praiseEvent.gender,
                            praiseEvent.portrait,
                            praiseEvent.carNum);
                    getView().update2DeleteFavort(circlePosition, mPraiseAdapter, eItem,
                            mPraiseImg, mPraiseText);
                }
            }
        });
    }

    /**
     * The holder also goes to the model, which re-enables its publish button when the request
     * fails. On code 0 the view gets every argument back, so it can show the new comment in that
     * row.
     */
    public void addComment(final int circlePosition, final EditText editText,
                           final CommentAdapter mCommentAdapter,
                           final CommentConfig commentConfig,
                           final TextView commentTv, final ViewGroup parent,
                           final SqureSpitAdapter.SqureSpitViewHolder holder) {
        mSqureSpitModel.addComment(mContext, commentConfig, holder, new IDataRequestListener() {
            @Override
            public void loadSuccess(Object object) {
                if ((Integer) object == 0) {
                    getView().update2AddComment(circlePosition, editText, mCommentAdapter,
                            commentConfig, commentTv, parent, holder);
                } else {
                    BusProvider.getInstance().post(new HideLoadingEvent());
                    holder.mCommontPublishBtn.setEnabled(true);
                    Toast.makeText(mContext, "增加评论失败", Toast.LENGTH_SHORT).show();
                    BusProvider.getInstance().post(new HideLoadingEvent());
                }
            }
        });
    }

    /**
     * The model calls back with null, so the view is updated from the captured position and
     * comment id alone, with no server result.
     */
    public void deleteComment(final int circlePosition,
                              final String commentId) {
        mSqureSpitModel.deleteComment(new IDataRequestListener() {
            @Override
            public void loadSuccess(Object object) {
                getView().update2DeleteComment(circlePosition, commentId);
            }
        });
    }

    /**
     * Asks the view to make the comment input View.VISIBLE for the given config and layout.
     */
    public void showEditTextBody(EditText editText, CommentConfig commentConfig, ViewGroup relativeLayout) {
        getView().updateEditTextBodyVisible(View.VISIBLE, editText,
                commentConfig, relativeLayout);
    }
}
