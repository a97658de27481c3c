/*
 * Declares the feedback an activity offers to other code: short toasts, confirm/cancel alerts in
 * two styles, and a progress dialog that is shown and later removed with dismissProgressDialog.
 * Each alert style comes in a form with the cancelable flag and a form without it.
 */
package com.lantera.chemucao.spitsprocess.base;

import android.content.DialogInterface;

public interface ActivityResponsable {
    void toast(String msgToShow, int length);

    void alert(String title, String tip, String confirmTip, DialogInterface.OnClickListener onClickListener, String cancelTip, DialogInterface.OnClickListener cancelListener, Boolean cancelable);

    void alert(String title, String tip, String confirmTip, DialogInterface.OnClickListener onClickListener, String cancelTip, DialogInterface.OnClickListener cancelListener);

    void alertCommonDialog(String title, String tip, String confirmTip, DialogInterface.OnClickListener onClickListener, String cancelTip, DialogInterface.OnClickListener cancelListener, Boolean cancelable);

    void alertCommonDialog(String title, String tip, String confirmTip, DialogInterface.OnClickListener onClickListener, String cancelTip, DialogInterface.OnClickListener cancelListener);

    void showProgressDialog(String message);

    /**
     * The listener runs when a cancelable dialog is cancelled.
     */
    void showProgressDialog(String message, boolean cancelable, DialogInterface.OnCancelListener onCancelListener);

    void dismissProgressDialog();
}
