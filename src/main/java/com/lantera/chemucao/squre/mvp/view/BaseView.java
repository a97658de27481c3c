/*
 * Loading and error callbacks shared by the detail and list view interfaces here.
 */
package com.lantera.chemucao.squre.mvp.view;

public interface BaseView {
    void showLoading(String msg);
    void hideLoading();
    void showError(String errorMsg);
}
