/*
 * Shows the result of a successful post: an image plus the nick, car number and comment, all
 * passed in the launching Intent, with buttons that screenshot the card and send it to WeChat.
 * getData only stores the extras and initView only looks up views; onCreate fills the views after
 * super.onCreate, so both must already have run by then. A tag equal to "squre" (ignoring case)
 * makes Glide load the picture from its path, and any other tag decodes the file directly. Share
 * clicks and the back button are logged to StatService.
 */
package com.lantera.chemucao.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.lantera.chemucao.R;
import com.lantera.chemucao.ui.baseui.BaseActivity;
import com.lantera.chemucao.utils.ScreenshotUtil;
import com.lantera.chemucao.utils.WeChatUtils;


/**
 * 吐槽成功后返回界面
 */

public class SharePictureActivity extends BaseActivity implements View.OnClickListener {

    private TextView nickTv, mCarNum, mCommentContent;
    private String nick, carNum, commentContent;
    /**
     * Image path and source tag, both read from the Intent in getData.
     */
    private String spitslotCarPath, tag;
    private Button mWeixin, mFreindCircle;
    /**
     * flag holds the last share target (2 or 1) for WeChatUtils.
     */
    private int flag = 0, num;
    private RelativeLayout shotLayout;

    private ImageView spitslotImg;

    /**
     * Holds the bitmap decoded directly from the file when the tag is not "squre".
     */
    private Bitmap mBitmap;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Uses tag, spitslotCarPath and the view fields, which only getData and initView assign,
        // so they must be set by the time super.onCreate returns. tag must be non-null, because
        // toLowerCase is called on it.
        if (TextUtils.equals(tag.toLowerCase(), "squre")) {
            // Glide loads the image asynchronously into the view.
            Glide.with(spitslotImg.getContext())
                    .load(spitslotCarPath)
                    .into(spitslotImg);
        } else {
            // Decodes the whole file on the main thread; if it cannot be decoded, decodeFile
            // returns null and the image view stays empty.
            mBitmap = BitmapFactory.decodeFile(spitslotCarPath);
            spitslotImg.setImageBitmap(mBitmap);
        }

        // Text views are filled here, not in getData, because getData only stores the extras.
        mCarNum.setText(carNum);
        mCommentContent.setText(commentContent);
        nickTv.setText(nick);
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_share_pic);
    }

    @Override
    protected void initView() {
        nickTv = (TextView) findViewById(R.id.nickTv);
        mWeixin = (Button) findViewById(R.id.weixinBtn);
        mWeixin.setOnClickListener(this);
        mFreindCircle = (Button) findViewById(R.id.friendCircleBtn);
        mFreindCircle.setOnClickListener(this);

        mCarNum = (TextView) findViewById(R.id.carNumTv);
        mCommentContent = (TextView) findViewById(R.id.commentContentTv);
        shotLayout = (RelativeLayout) findViewById(R.id.shotLayout);

        spitslotImg = (ImageView) findViewById(R.id.spitslot_img);

    }

    @Override
    protected void getData() {
        Intent intent = getIntent();
        tag = intent.getStringExtra("tag");
        nick = intent.getStringExtra("nick");
        carNum = intent.getStringExtra("carNum");
        commentContent = intent.getStringExtra("result");
        spitslotCarPath = intent.getStringExtra("filePath");
    }

    /**
     * Launcher that packs all five values; "filePath" is the image path and "tag" selects the
     * loading route used in onCreate.
     */
    public static void show(Activity act, String tag, String nick, String carNum, String result, String spitstolCarPath) {
        Intent intent = new Intent(act, SharePictureActivity.class);
        intent.putExtra("tag", tag);
        intent.putExtra("nick", nick);
        intent.putExtra("carNum", carNum);
        intent.putExtra("result", result);
        intent.putExtra("filePath", spitstolCarPath);
        act.startActivity(intent);
    }

    @Override
    protected boolean showActionBar() {
        return true;
    }

    @Override
    protected void setTitle() {
        super.setTitle();
        mTitle.setText("吐槽成功");
    }

    @Override
    protected void setLeftView() {
        super.setLeftView();
        mLeftImageView.setVisibility(View.VISIBLE);
        mLeftImageView.setImageResource(R.drawable.chat_back_selector);
        mLeftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish does not end this method, so the event below is still logged.
                SharePictureActivity.this.finish();
                StatService.onEvent(getApplicationContext(), "91", "pass", 1);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.weixinBtn:
                flag = 2;
                // Sends the screenshot first and logs afterwards, so an exception while sending
                // skips the event.
                WeChatUtils.sendFileBitmap(this, ScreenshotUtil.shotLayout(this, shotLayout), flag);
                StatService.onEvent(getApplicationContext(), "93", "pass", 1);
                break;
            case R.id.friendCircleBtn:
                flag = 1;
                WeChatUtils.sendFileBitmap(this, ScreenshotUtil.shotLayout(this, shotLayout), flag);
                StatService.onEvent(getApplicationContext(), "92", "pass", 1);
                break;
        }
    }
}
