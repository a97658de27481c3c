/*
 * Handles a tap on a user name inside comment text. Visitors get the comment adapter's dialog
 * instead. Any other login state opens CarOrRoadActivity for the car number captured at
 * construction, launched from HomeActivity's instance.
 */
package com.lantera.chemucao.squre.spannable;

import android.text.SpannableString;

import com.lantera.chemucao.Variables;
import com.lantera.chemucao.spitsprocess.AppConstants;
import com.lantera.chemucao.squre.adapter.CommentAdapter;
import com.lantera.chemucao.ui.CarOrRoadActivity;
import com.lantera.chemucao.ui.HomeActivity;

/**
 * 点击用户名 事件
 */
public class NameClickListener implements ISpanClick{

    private SpannableString userName;
    private CommentAdapter mCommentAdapter;
    private String userPhoneNum;
    private String userCarNum;
    private String userId;

    // 构造函数
    public NameClickListener(SpannableString spUsnm, String phnum, String car, CommentAdapter commentAdapter) {
        userName = spUsnm;
        this.userPhoneNum = phnum;
        this.userCarNum = car;
        this.mCommentAdapter = commentAdapter;
    }

    @Override
    public void onClick(int position) {
        // Only the exact visitor state shows the dialog; every other global login state falls
        // through to opening the car page.
        if (Variables.mLoginState == AppConstants.LOGIN_STATE.VISITOR) {
            mCommentAdapter.showDialog();
        } else {
            CarOrRoadActivity.show(HomeActivity.instance(), userCarNum, true);
        }
    }
}
