/*
 * View callback that receives loaded SqureGfsInfo together with a load type.
 */
package com.lantera.chemucao.squre.mvp.view;

import com.lantera.chemucao.squre.bean.SqureGfsInfo;

public interface ISqureGfsView extends BaseView {
    void update2loadData(int loadType, SqureGfsInfo squreSpitInfo);
}
