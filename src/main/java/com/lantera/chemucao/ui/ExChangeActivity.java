/*
 * Withdrawal screen for an option balance. It reads the share count and three monthly prices from
 * MethodsUtils.getValuationInfo and takes the balance as shares times the current price. It then
 * unlocks the fixed amounts 5, 10, 20 and 50 up to that balance. The radio group callback keeps
 * the chosen amount in withdrawNum. The withdraw button either opens a confirmation dialog or,
 * with a balance under 5, only shows a toast. initData runs in onCreate and again in every
 * onResume, so the tiers, the button state and the price labels are rebuilt each time the screen
 * returns to the front.
 */
package com.lantera.chemucao.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lantera.chemucao.R;
import com.lantera.chemucao.ui.baseui.NewBaseActivity;
import com.lantera.chemucao.ui.view.MutilRadioGroup;
import com.lantera.chemucao.ui.view.NewCustomDialog;
import com.lantera.chemucao.utils.MethodsUtils;

public class ExChangeActivity extends NewBaseActivity implements
        MutilRadioGroup.OnCheckedChangeListener {
    private RadioButton fiveYuanRb, tenYuanRb, twentyYuanRb, fiftyYuanRb;
    private MutilRadioGroup multiRadioGroup;
    private TextView stockTv, moneyTv, thisMonthPriceTv, lastMonthPriceTv,
            nextMonthPriceTv, weixinTv;
    private Button withdrawBtn;
    private Drawable mBtnBackground;// 按钮原本的背景
    private int mBtnStatus = 0;// 默认是正常的按钮状态
    private NewCustomDialog mDialog;
    private String withdrawNum;// 选中的提取金额

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange);
        initView();
        initData();
    }

    private void initView() {
        stockTv = (TextView) findViewById(R.id.stockTv);
        moneyTv = (TextView) findViewById(R.id.moneyTv);
        thisMonthPriceTv = (TextView) findViewById(R.id.thisMonthPriceTv);
        lastMonthPriceTv = (TextView) findViewById(R.id.lastMonthPriceTv);
        nextMonthPriceTv = (TextView) findViewById(R.id.nextMonthPriceTv);
        fiveYuanRb = (RadioButton) findViewById(R.id.fiveYuanRb);
        tenYuanRb = (RadioButton) findViewById(R.id.tenYuanRb);
        twentyYuanRb = (RadioButton) findViewById(R.id.twentyYuanRb);
        fiftyYuanRb = (RadioButton) findViewById(R.id.fiftyYuanRb);
        weixinTv = (TextView) findViewById(R.id.weixinTv);
        withdrawBtn = (Button) findViewById(R.id.withdrawBtn);
        // Saved before initData can swap in the gray color, so a later pass with enough balance
        // can put the original background back.
        mBtnBackground = withdrawBtn.getBackground();
        withdrawBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // mBtnStatus is set by initData, so what a tap does follows the most recent
                // balance check.
                switch (mBtnStatus) {
                case 0:// 按钮正常的可以点击的状态
                    // Null until an amount has been checked in the group, for example when the
                    // balance is under 5 and every amount button is unclickable.
                    if (withdrawNum == null) {
                        MethodsUtils.showToast("请选择提现金额", false);
                        break;
                    }
                    mDialog = new NewCustomDialog(ExChangeActivity.this,
                            "提现确认", "车木曹亲情提示, 您即将提现 "+withdrawNum+" 元到您的微信账号wx_user01, 请确认?",
                            "取消", "确认提现");
                    mDialog.show();
                    // 根据点击的按钮处理
                    mDialog.setCustonClickDialogListener(new NewCustomDialog.CustomClickDialogListener() {

                        @Override
                        public void onClick(View v) {
                            // The negativeButton id is the one that shows the success toast;
                            // positiveButton only closes the dialog. Both paths dismiss it.
                            switch (v.getId()) {
                            case R.id.negativeButton:
                                MethodsUtils.showToast("提现成功, 请注意查收!",
                                        false);
                                mDialog.dismiss();
                                break;
                            case R.id.positiveButton:
                                mDialog.dismiss();
                                break;
                            }
                        }
                    });
                    break;
                case 1:// 按钮不可以点击的状态
                    MethodsUtils.showToast("您的余额不足，快去做任务赚取期权吧", false);
                    break;
                }
            }
        });
        multiRadioGroup = (MutilRadioGroup) findViewById(R.id.multiRadioGroup);
        multiRadioGroup.setOnCheckedChangeListener(this);
    }

    private void initData() {
        String[] taskInfo = MethodsUtils.getValuationInfo(this);// 股数，上个月股价，这个月股价，下个月股价
        // The share count and the current price must both be non-empty and must parse as numbers,
        // or parseDouble throws. A null fails the second test of each pair, because
        // "".equals(null) is false. If either value is missing, the block is skipped and the
        // button state, the amount buttons and moneyTv keep what an earlier pass set.
        if (!"".equals(taskInfo[0]) && taskInfo[0] != null
                && !"".equals(taskInfo[2]) && taskInfo[2] != null) {
            // Reset first so a rerun from onResume after the balance has risen undoes an earlier
            // low-balance pass; only the under-5 branch sets the flag again.
            mBtnStatus = 0;
            withdrawBtn.setBackgroundDrawable(mBtnBackground);
            // The tier is chosen by balance = shares × current price. For example, 12 shares at
            // 1.5 give 18, which falls in the 10-to-20 tier: the 5 and 10 buttons become clickable
            // and 5 is pre-checked.
            if (Double.parseDouble(taskInfo[0]) * Double.parseDouble(taskInfo[2]) < 5) {
                withdrawBtn.setBackgroundResource(R.color.minor_content_color);// 将按钮显示为不可点击的按钮
                mBtnStatus = 1;// 将按钮设为不可点击的标识
                fiveYuanRb.setClickable(false);
                tenYuanRb.setClickable(false);
                twentyYuanRb.setClickable(false);
                fiftyYuanRb.setClickable(false);
            } else if (Double.parseDouble(taskInfo[0])* Double.parseDouble(taskInfo[2]) >= 5 && Double.parseDouble(taskInfo[0])* Double.parseDouble(taskInfo[2]) < 10) {
                // Unlocked amounts get white text; each higher tier repeats the settings of the
                // lower tiers and adds one more amount.
                fiveYuanRb.setTextColor(getResources().getColor(
                        R.color.white));
                fiveYuanRb.setClickable(true);
                tenYuanRb.setClickable(false);
                twentyYuanRb.setClickable(false);
                fiftyYuanRb.setClickable(false);
                // Every unlocked tier starts with the smallest amount selected.
                fiveYuanRb.setChecked(true);
            } else if (Double.parseDouble(taskInfo[0])* Double.parseDouble(taskInfo[2]) >= 10 && Double.parseDouble(taskInfo[0])* Double.parseDouble(taskInfo[2]) < 20) {
                fiveYuanRb.setTextColor(getResources().getColor(
                        R.color.white));
                tenYuanRb.setTextColor(getResources().getColor(R.color.white));
                fiveYuanRb.setClickable(true);
                tenYuanRb.setClickable(true);
                twentyYuanRb.setClickable(false);
                fiftyYuanRb.setClickable(false);
                fiveYuanRb.setChecked(true);
            } else if (Double.parseDouble(taskInfo[0])* Double.parseDouble(taskInfo[2]) >= 20 && Double.parseDouble(taskInfo[0])* Double.parseDouble(taskInfo[2]) < 50) {
                fiveYuanRb.setTextColor(getResources().getColor(
                        R.color.white));
                tenYuanRb.setTextColor(getResources().getColor(R.color.white));
                twentyYuanRb.setTextColor(getResources()
                        .getColor(R.color.white));
                fiveYuanRb.setClickable(true);
                tenYuanRb.setClickable(true);
                twentyYuanRb.setClickable(true);
                fiftyYuanRb.setClickable(false);
                fiveYuanRb.setChecked(true);
            } else if (Double.parseDouble(taskInfo[0])* Double.parseDouble(taskInfo[2]) >= 50) {
                fiveYuanRb.setTextColor(getResources().getColor(
                        R.color.white));
                tenYuanRb.setTextColor(getResources().getColor(R.color.white));
                twentyYuanRb.setTextColor(getResources()
                        .getColor(R.color.white));
                fiftyYuanRb.setTextColor(getResources().getColor(
                        R.color.white));
                fiveYuanRb.setClickable(true);
                tenYuanRb.setClickable(true);
                twentyYuanRb.setClickable(true);
                fiftyYuanRb.setClickable(true);
                fiveYuanRb.setChecked(true);
            }
            // Shows the raw double, so 12 × 1.5 displays as "18.0".
            moneyTv.setText(Double.parseDouble(taskInfo[0]) * Double.parseDouble(taskInfo[2]) + "");
        }
        // These labels update even when the guard above fails. taskInfo must hold at least four
        // entries, in the order the call's comment lists.
        stockTv.setText(taskInfo[0]);
        lastMonthPriceTv.setText("上月股价:1股=" + taskInfo[1] + "元");
        thisMonthPriceTv.setText("当前股价:1股=" + taskInfo[2] + "元");
        nextMonthPriceTv.setText("预估下月股价:1股=" + taskInfo[3] + "元");
    }

    /**
     * Repaints all four buttons on every change: the checked one gets the circle shape and the
     * others the plain color. withdrawNum takes the amount of the checked button, checked in the
     * order 5, 10, 20, 50.
     */
    @Override
    public void onCheckedChanged(MutilRadioGroup group, int checkedId) {
        if (fiveYuanRb.isChecked()) {
            withdrawNum = "5";
            fiveYuanRb.setBackgroundResource(R.drawable.exchange_circle_shape);
        } else {
            fiveYuanRb.setBackgroundResource(R.color.pop_window_color);
        }
        if (tenYuanRb.isChecked()) {
            withdrawNum = "10";
            tenYuanRb.setBackgroundResource(R.drawable.exchange_circle_shape);
        } else {
            tenYuanRb.setBackgroundResource(R.color.pop_window_color);
        }
        if (twentyYuanRb.isChecked()) {
            withdrawNum = "20";
            twentyYuanRb.setBackgroundResource(R.drawable.exchange_circle_shape);
        } else {
            twentyYuanRb.setBackgroundResource(R.color.pop_window_color);
        }
        if (fiftyYuanRb.isChecked()) {
            withdrawNum = "50";
            fiftyYuanRb.setBackgroundResource(R.drawable.exchange_circle_shape);
        } else {
            fiftyYuanRb.setBackgroundResource(R.color.pop_window_color);
        }
    }

    /**
     * Rebuilds the balance-dependent state on every resume, so changes to the valuation made while
     * the screen was hidden show up on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    /**
     * Uses plain startActivity, since this screen returns no result.
     */
    public static void show(Activity act) {
        Intent intent = new Intent(act, ExChangeActivity.class);
        act.startActivity(intent);
    }

    @Override
    protected boolean showActionBar() {
        return true;
    }

    /**
     * Besides showing the back image, this also sets the screen title.
     */
    @Override
    protected void setLeftView() {
        super.setLeftView();
        imageViewBack.setVisibility(View.VISIBLE);
        textViewTitle.setText("期权提取");
    }
}
