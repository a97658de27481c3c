/*
 * Stores the attached view and derives mContext from it. attachView must run before mContext is
 * used, and the view must be either a Context or a support Fragment.
 */
package com.lantera.chemucao.squre.mvp.presenter;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.lantera.chemucao.squre.mvp.view.BaseView;

/**
 * Presenter 基类：保存 View，并从 View 取得 Context（Activity 本身或 Fragment 所在的 Activity）
 */
public class BasePresenter<V extends BaseView> {
    private V mView;
    protected Context mContext;

    public void attachView(V view) {
        mView = view;
        mContext = view instanceof Context ? (Context) view : ((Fragment) view).getActivity();
    }

    public V getView() {
        return mView;
    }
}
