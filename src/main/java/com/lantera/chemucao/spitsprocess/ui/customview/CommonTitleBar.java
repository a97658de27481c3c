/*
 * A title bar view inflated from a layout. The left text button closes the hosting activity by
 * default. The right view starts as the layout defines it, and each page sets its visibility and
 * click handler.
 */
package com.lantera.chemucao.spitsprocess.ui.customview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantera.chemucao.R;

/**
 * 发布流程的标题栏：左边是返回按钮（title_left_btn，可带文字），右边是“下一步”（title_right_btn）
 */
public class CommonTitleBar extends RelativeLayout {

    private final TextView mLeftBtn;
    private final View mRightBtn;

    public CommonTitleBar(final Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates with this view as the root and attaches the result, so both buttons become
        // children and the findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.view_common_title_bar, this, true);
        mLeftBtn = (TextView) findViewById(R.id.title_left_btn);
        mRightBtn = findViewById(R.id.title_right_btn);
        // 左键默认关闭所在页面，页面可以另设点击事件
        if (context instanceof Activity) {
            // When the context is not an Activity, no default handler is set, and the left button
            // does nothing until a page sets one.
            mLeftBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((Activity) context).finish();
                }
            });
        }
    }

    public void setLeftTxtBtn(String text) {
        mLeftBtn.setText(text);
    }

    public void showRightBtn() {
        mRightBtn.setVisibility(VISIBLE);
    }

    public void hideRightBtn() {
        mRightBtn.setVisibility(GONE);
    }

    public void setRightBtnOnclickListener(OnClickListener listener) {
        mRightBtn.setOnClickListener(listener);
    }
}
