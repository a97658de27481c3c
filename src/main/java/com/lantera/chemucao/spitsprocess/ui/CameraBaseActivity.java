/*
 * Base activity for the publishing screens. It registers with CameraManager from onCreate until
 * onDestroy and implements ActivityResponsable's toast and dialog calls. Every dialog request is
 * posted with runOnUiThread and ends in replaceDialog. Subclasses must use setContentView(int) for
 * titleBar to be looked up, and onDestroy closes any open dialog so it does not outlive the
 * window.
 */
package com.lantera.chemucao.spitsprocess.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.widget.Toast;

import com.lantera.chemucao.R;
import com.lantera.chemucao.spitsprocess.base.ActivityResponsable;
import com.lantera.chemucao.spitsprocess.ui.customview.CommonTitleBar;

/**
 * 发布流程页面的基类：登记到 CameraManager，提供标题栏、toast 和对话框。
 * 提示框和进度框共用一个当前对话框，dismissProgressDialog() 关掉的是当前那个；
 * toast 和对话框的方法可在任意线程调用。
 */
public class CameraBaseActivity extends FragmentActivity implements ActivityResponsable {

    /**
     * 布局中 id 为 title_layout 的标题栏，没有时为 null
     */
    protected CommonTitleBar titleBar;

    /**
     * The current alert or progress dialog; it is read and written only on the UI thread, in
     * onDestroy and in the posted runnables.
     */
    private Dialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layouts bring their own title bar (title_layout), so the window shows none.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Stays registered for the activity's whole life and is removed again in onDestroy.
        CameraManager.getInst().addActivity(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Looked up again on each setContentView(int); the View-based overloads do not update it.
        titleBar = (CommonTitleBar) findViewById(R.id.title_layout);
    }

    @Override
    protected void onDestroy() {
        // Dismissed first, so no dialog is left attached to the destroyed window.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        CameraManager.getInst().removeActivity(this);
        super.onDestroy();
    }

    @Override
    public void toast(final String msgToShow, final int length) {
        // Posted to the UI thread so background callers can show a toast; it runs immediately when
        // already on that thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(CameraBaseActivity.this, msgToShow, length).show();
            }
        });
    }

    @Override
    public void alert(String title, String tip, String confirmTip, DialogInterface.OnClickListener onClickListener,
                      String cancelTip, DialogInterface.OnClickListener cancelListener, Boolean cancelable) {
        // cancelable may be null here; the final overload treats null as true.
        alertCommonDialog(title, tip, confirmTip, onClickListener, cancelTip, cancelListener, cancelable);
    }

    @Override
    public void alert(String title, String tip, String confirmTip, DialogInterface.OnClickListener onClickListener,
                      String cancelTip, DialogInterface.OnClickListener cancelListener) {
        // Leaves the dialog cancelable by default.
        alertCommonDialog(title, tip, confirmTip, onClickListener, cancelTip, cancelListener, true);
    }

    @Override
    public void alertCommonDialog(String title, String tip, String confirmTip, DialogInterface.OnClickListener onClickListener,
                                  String cancelTip, DialogInterface.OnClickListener cancelListener) {
        alertCommonDialog(title, tip, confirmTip, onClickListener, cancelTip, cancelListener, true);
    }

    /**
     * 文字为 null 的按钮不显示
     */
    @Override
    public void alertCommonDialog(final String title, final String tip, final String confirmTip,
                                  final DialogInterface.OnClickListener onClickListener, final String cancelTip,
                                  final DialogInterface.OnClickListener cancelListener, final Boolean cancelable) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(CameraBaseActivity.this)
                        .setTitle(title).setMessage(tip).setCancelable(cancelable == null || cancelable);
                if (confirmTip != null) {
                    builder.setPositiveButton(confirmTip, onClickListener);
                }
                if (cancelTip != null) {
                    builder.setNegativeButton(cancelTip, cancelListener);
                }
                // Replaces whatever dialog is showing, including a progress dialog.
                replaceDialog(builder.create());
            }
        });
    }

    @Override
    public void showProgressDialog(String message) {
        // Defaults to cancelable, with no cancel listener.
        showProgressDialog(message, true, null);
    }

    @Override
    public void showProgressDialog(final String message, final boolean cancelable,
                                   final DialogInterface.OnCancelListener onCancelListener) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ProgressDialog dialog = new ProgressDialog(CameraBaseActivity.this);
                dialog.setMessage(message);
                dialog.setCancelable(cancelable);
                // A touch outside never closes it; the back key cancels it, and only when
                // cancelable is true.
                dialog.setCanceledOnTouchOutside(false);
                dialog.setOnCancelListener(onCancelListener);
                replaceDialog(dialog);
            }
        });
    }

    @Override
    public void dismissProgressDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Does nothing visible when no dialog is open; clearing mDialog lets the next
                // replaceDialog skip its dismiss step.
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                mDialog = null;
            }
        });
    }

    /**
     * 页面已结束时不再弹出
     */
    private void replaceDialog(Dialog dialog) {
        // The request was queued with runOnUiThread, so the activity may have started finishing
        // after the call was made.
        if (isFinishing()) {
            return;
        }
        // Keeps one dialog on screen at a time; the older one is dismissed rather than cancelled,
        // so its cancel listener is not called.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // Stored before show, so a later dismissProgressDialog or onDestroy finds it.
        mDialog = dialog;
        dialog.show();
    }
}
