/*
 * Shows a shareable card built from the nick, car number and comment text passed in the launching
 * Intent, on one of seven randomly chosen background colours. initView looks up the views and
 * picks the background, and getData then reads the extras and fills those views, so it depends on
 * initView having run first. Either share button screenshots the card layout at click time and
 * hands the bitmap to WeChatUtils with a different flag. Each share, the back button and the
 * resume/pause lifecycle are reported to StatService.
 */
package com.lantera.chemucao.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.lantera.chemucao.R;
import com.lantera.chemucao.ui.baseui.BaseActivity;
import com.lantera.chemucao.utils.ScreenshotUtil;
import com.lantera.chemucao.utils.WeChatUtils;

import java.util.Random;

/**
 * 分享的界面
 */
public class ShareActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Bound in initView and given their text in getData; they are null until initView runs.
     */
    private TextView nicktv, mCarNum, mCommentContent;
    private String nick, carNum, commentContent;
    private Button mWeixin, mFreindCircle;

    /**
     * Last share target picked in onClick: 2 for weixinBtn, 1 for friendCircleBtn, passed on
     * unchanged to WeChatUtils.
     */
    private int flag = 0;
    private RelativeLayout mRelativeLayout;

    /**
     * Index of the background picked by setBackground, in the range 0 to 6.
     */
    private int num;
    private Bitmap mBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_share);
    }

    @Override
    protected void initView() {
        nicktv = (TextView) findViewById(R.id.nicktv);
        mWeixin = (Button) findViewById(R.id.weixinBtn);
        mWeixin.setOnClickListener(this);
        mFreindCircle = (Button) findViewById(R.id.friendCircleBtn);
        mFreindCircle.setOnClickListener(this);

        mCarNum = (TextView) findViewById(R.id.carNumTv);
        mCommentContent = (TextView) findViewById(R.id.commentContentTv);
        mRelativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout);


        // Must come after mRelativeLayout is looked up, because setBackground calls
        // setBackgroundResource on it.
        setBackground();
    }

    @Override
    protected void getData() {
        // Keys must match the ones written by show; "result" carries the comment text.
        Intent intent = getIntent();
        nick = intent.getStringExtra("nick");
        carNum = intent.getStringExtra("carNum");
        commentContent = intent.getStringExtra("result");

        mCarNum.setText(carNum);
        mCommentContent.setText(commentContent);
        nicktv.setText(nick);
    }

    private void setBackground() {
        // nextInt(7) returns 0 to 6, so exactly one of the seven cases always runs; for example,
        // num 3 picks share_bace_four.
        num = new Random().nextInt(7);
        switch (num) {
            case 0:
                mRelativeLayout.setBackgroundResource(R.color.share_back_one);
                break;
            case 1:
                mRelativeLayout.setBackgroundResource(R.color.share_back_two);
                break;
            case 2:
                mRelativeLayout.setBackgroundResource(R.color.share_back_three);
                break;
            case 3:
                mRelativeLayout.setBackgroundResource(R.color.share_bace_four);
                break;
            case 4:
                mRelativeLayout.setBackgroundResource(R.color.share_back_five);
                break;
            case 5:
                mRelativeLayout.setBackgroundResource(R.color.share_back_six);
                break;
            case 6:
                mRelativeLayout.setBackgroundResource(R.color.share_back_seven);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The layout is captured fresh on each click, so the bitmap shows the current background
        // and text rather than a cached image.
        switch (v.getId()) {
            case R.id.weixinBtn:
                // The event is logged before sending, so it is recorded even if the send step
                // throws.
                StatService.onEvent(getApplicationContext(), "93", "pass", 1);
                flag = 2;
                WeChatUtils.sendFileBitmap(this, ScreenshotUtil.shotLayout(this, mRelativeLayout), flag);
                break;
            case R.id.friendCircleBtn:
                StatService.onEvent(getApplicationContext(), "92", "pass", 1);
                flag = 1;
                WeChatUtils.sendFileBitmap(this, ScreenshotUtil.shotLayout(this, mRelativeLayout), flag);
                break;
        }
    }

    /**
     * Static launcher that packs the three strings under the keys getData reads back.
     */
    public static void show(Activity act, String myNick, String carNum, String result) {
        Intent intent = new Intent(act, ShareActivity.class);
        intent.putExtra("nick", myNick);
        intent.putExtra("carNum", carNum);
        intent.putExtra("result", result);

        act.startActivity(intent);
    }

    @Override
    protected boolean showActionBar() {
        return true;
    }

    @Override
    protected void setTitle() {
        super.setTitle();
        mTitle.setText("分享");
    }

    @Override
    protected void setLeftView() {
        super.setLeftView();
        mLeftImageView.setVisibility(View.VISIBLE);
        mLeftImageView.setImageResource(R.drawable.chat_back_selector);
        mLeftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the back event, then closes this screen.
                StatService.onEvent(getApplicationContext(), "91", "pass", 1);
                ShareActivity.this.finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with StatService.onPause below so the page time is recorded between resume and
        // pause.
        StatService.onResume(getApplicationContext());
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(getApplicationContext());
    }
}
