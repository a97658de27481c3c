/*
 * Static helpers for the square screens: showing and hiding the soft keyboard through
 * InputMethodManager, and building the visitor login dialog.
 */
package com.lantera.chemucao.squre.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.lantera.chemucao.R;
import com.lantera.chemucao.ui.LoginActivity;
import com.lantera.chemucao.ui.view.NewCustomDialog;

public class CommonUtils {

    public static void showSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard up until it is hidden explicitly, for example through
        // hideSoftInput.
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    public static void hideSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding works through the view's window token, so the view must be attached to a window.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 游客登录提示框：“去登录”打开登录页，两个按钮都关闭对话框
     */
    public static NewCustomDialog createLoginDialog(final Context context) {
        final NewCustomDialog dialog = new NewCustomDialog(context, "登录提示", "请登录以解锁更多姿势", "再逛逛", "去登录");
        dialog.setCustonClickDialogListener(new NewCustomDialog.CustomClickDialogListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.negativeButton) {
                    LoginActivity.show(context);
                }
                // The dialog variable is final so the listener can dismiss this same instance
                // after any button press.
                dialog.dismiss();
            }
        });
        return dialog;
    }
}
