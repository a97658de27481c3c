/*
 * Forwards a square feed load to SqureGfsModel, then gives the view the result, cast to
 * SqureGfsInfo, together with the loadType it was requested with.
 */
package com.lantera.chemucao.squre.mvp.presenter;

import com.lantera.chemucao.squre.bean.SqureGfsInfo;
import com.lantera.chemucao.squre.mvp.modle.IDataRequestListener;
import com.lantera.chemucao.squre.mvp.modle.SqureGfsModel;
import com.lantera.chemucao.squre.mvp.view.ISqureGfsView;

public class SqureGfsPresenter extends BasePresenter<ISqureGfsView> {
    private SqureGfsModel mSuqreGfsModel = new SqureGfsModel();

    public void loadData(final int loadType, final SqureGfsInfo squreGfsInfo) {
        mSuqreGfsModel.loadData(mContext, loadType, squreGfsInfo,new IDataRequestListener() {
            @Override
            public void loadSuccess(Object object) {
                getView().update2loadData(loadType, (SqureGfsInfo) object);
            }
        });
    }
}
