/*
 * Shows a photo with its tags before posting, builds the submit fields from those tags, queues
 * them as a background job, and then runs the checked shares in a fixed order: WeChat moments,
 * then WeChat friend, then Weibo. A SubmitPreviewEvent from the event bus fills the image, draws
 * the labels and stores the fields in mValues, and tapping the release button adds the text and
 * queues SubmitSpitslotJob. The SubmitSpitslotResultEvent starts the first checked share. Each
 * share's result, arriving either as a bus event or as onResume after returning from the other
 * app, starts the next share. The three sharing flags record which step is running, and the last
 * step closes the camera and posts SubmitSpitslotFinishEvent.
 */
package com.lantera.chemucao.spitsprocess.ui;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.lantera.chemucao.MucaoApplication;
import com.lantera.chemucao.R;
import com.lantera.chemucao.Variables;
import com.lantera.chemucao.events.BusProvider;
import com.lantera.chemucao.events.SpitslotShareCircleEvent;
import com.lantera.chemucao.events.SpitslotShareFriendsEvent;
import com.lantera.chemucao.spitsprocess.dao.FeedItem;
import com.lantera.chemucao.spitsprocess.dao.TagForJson;
import com.lantera.chemucao.spitsprocess.dao.TagItem;
import com.lantera.chemucao.spitsprocess.event.SubmitPreviewEvent;
import com.lantera.chemucao.spitsprocess.event.SubmitSpitslotFinishEvent;
import com.lantera.chemucao.spitsprocess.event.SubmitSpitslotResultEvent;
import com.lantera.chemucao.spitsprocess.jobs.SubmitSpitslotJob;
import com.lantera.chemucao.spitsprocess.ui.customview.LabelView;
import com.lantera.chemucao.utils.FileUtils;
import com.lantera.chemucao.utils.MethodsUtils;
import com.lantera.chemucao.utils.ScreenshotUtil;
import com.lantera.chemucao.utils.SharedSDKUtils;
import com.lantera.chemucao.utils.WeChatUtils;
import com.path.android.jobqueue.JobManager;
import com.squareup.otto.Subscribe;

import java.util.List;

/**
 * 提交预览页页面
 */
public class SubmitPreviewActivity extends CameraBaseActivity {
    private static final String TAG = SubmitPreviewActivity.class
            .getSimpleName();
    /**
     * Maximum text length in characters; the counter shows MAX_LIMIT minus the current length and
     * can go below zero.
     */
    private static final int MAX_LIMIT = 140;
    @InjectView(R.id.released_iv)
    ImageView mReleaseIv;//用于放照片
    @InjectView(R.id.release_confirm_btn)
    Button mReleaseConfirmBtn;//发布按钮
    @InjectView(R.id.is_synchronize_weichat_btn)
    CheckBox mIsWeichatBtn; //同步微信按钮
    @InjectView(R.id.is_synchronize_monent_btn)
    CheckBox mIsMomentBtn; //同步朋友圈按钮
    @InjectView(R.id.is_synchronize_weibo_btn)
    CheckBox mIsWeiboBtn; //同步微博按钮
    @InjectView(R.id.editing_content_et)
    EditText mEditingContentEt; //编辑文字的EditText
    @InjectView(R.id.number_limit_tv)
    TextView mNumberLimitTv;    //剩余可写文字的TextView
    @InjectView(R.id.preview_parent_rl)
    RelativeLayout mPreviewParentRL;    //父界面
    @InjectView(R.id.pictureLayoutRl)
    RelativeLayout mPictureLayoutRL;    //标签父界面
    @InjectView(R.id.water_marker_iv)
    ImageView mWaterMarkerIv; //水印
    private InputMethodManager imm; //软键盘

    /**
     * Each sharing flag is set when its share starts and cleared when onResume or a result handler
     * deals with the return from that share.
     */
    private boolean isCircleSharIng = false; //朋友圈分享
    private boolean isWechatFriendSharing = false;  //微信朋友分享
    private boolean isWeiboSharing = false; //微博分享


    /**
     * 提交数据存储类
     */
    private ContentValues mValues;
    /**
     * 活动id
     */
    private String mEventId = "";
    /**
     * 提交请求进行中
     */
    private boolean isSubmitting = false;

    /**
     * The application's shared job queue, fetched in onCreate; releaseOnClick adds the submit job
     * to it.
     */
    private JobManager jobManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the case with a virtual keyboard and no 2K screen gets the virtual layout; every
        // other combination, the 2K branch included, uses the standard layout.
        if (Variables.hasVirtualKeyBoard && !Variables.is2K) {
            this.setContentView(R.layout.activity_submit_preview_virtual_layout);
        } else if (!Variables.hasVirtualKeyBoard && Variables.is2K) {
            this.setContentView(R.layout.activity_submit_preview);
        } else {
            this.setContentView(R.layout.activity_submit_preview);
        }
        ButterKnife.inject(this);

        // The moments box starts checked when WeChat is usable. This runs after injection, so the
        // checked-change listener runs too, and its install check passes.
        if (WeChatUtils.isWXAppInstalledAndSupported()) {
            mIsMomentBtn.setChecked(true);
        }

        initEvent();
        // Paired with unregister in onDestroy. Registered once laid out: the labels are placed by
        // the picture's width, which is 0 before the first layout.
        mPictureLayoutRL.post(() -> BusProvider.getInstance().register(this));
        jobManager = MucaoApplication.getContext().getJobManager();
    }

    private void initEvent() {
        // The input method manager is cached for the touch listener below.
        imm = (InputMethodManager) SubmitPreviewActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The watermark stays hidden on screen and is made visible only while a WeChat share
        // screenshot is taken.
        mWaterMarkerIv.setVisibility(View.INVISIBLE);
        //添加监听事件
        mEditingContentEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: 138 characters leave 2, so the counter turns red; 141 characters leave
                // -1, so the release button is disabled. The button is re-enabled only while no
                // submission is running, so editing the text cannot unlock it during a submit.
                int length = s.toString().length();
                int leftLength = MAX_LIMIT - length;
                mNumberLimitTv.setText(leftLength + "");
                int color = getResources().getColor(R.color.common_text_color);
                if (leftLength > 3) {
                    mNumberLimitTv.setTextColor(color);
                } else {
                    mNumberLimitTv.setTextColor(Color.RED);
                }
                if (leftLength < 0) {
                    mReleaseConfirmBtn.setEnabled(false);
                } else if (!isSubmitting) {
                    mReleaseConfirmBtn.setEnabled(true);
                }
            }
        });

        mPictureLayoutRL.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the picture area hides the keyboard. Returning false leaves the touch
                // unconsumed, so the view's own handling still runs.
                imm.hideSoftInputFromWindow(mEditingContentEt.getWindowToken(), 0);
                return false;
            }
        });

    }

    /**
     * 确认提交响应的事件
     *
     * @param event
     */
    @Subscribe
    public void onSubmitEventResponse(SubmitPreviewEvent event) {
        // Each event draws its labels and rebuilds mValues from this feed item, replacing any
        // fields built earlier.
        final FeedItem feedItem = event.getFeedItem();

        String imgPath = feedItem.getImgPath();
        List<TagItem> tagList = feedItem.getTagList();

        // 获取图片
        Drawable drawable = Drawable.createFromPath(imgPath);
        mReleaseIv.setBackground(drawable);

        TagForJson tagForJson = new TagForJson();
        String type = "vehicle";    //根据下面判断结果来确定提交类型
        String target = null;
        boolean isRoadSpit = false;
        // 绘制标签的地方（根据标签数量绘制）
        for (TagItem tagItem : tagList) {
            final LabelView tagView = new LabelView(this);
            tagView.init(tagItem);

            // Label positions are scaled by the picture layout's width divided by 1242. Example:
            // in a 621-pixel-wide layout, a tag at x 200 is drawn at 100.
            tagView.draw(mPictureLayoutRL, (int) (tagItem.getX() * (mPictureLayoutRL.getWidth() / 1242.0)),
                    (int) (tagItem.getY() * (mPictureLayoutRL.getWidth() / 1242.0)), tagItem.isLeft());

            tagView.newWave();

            // The width cancels out, so the stored value is the tag coordinate divided by 1242,
            // times 100000000, written as a double string. Example: x 621 gives "5.0E7". y uses
            // the same width-based factor as x.
            String tag_x = String.valueOf((tagItem.getX() * (mPictureLayoutRL.getWidth() / 1242.0) / mPictureLayoutRL.getWidth()) * 100000000);
            String tag_y = String.valueOf((tagItem.getY() * (mPictureLayoutRL.getWidth() / 1242.0) / mPictureLayoutRL.getWidth()) * 100000000);
            String tag_content = tagItem.getName();
            String tag_type = "";
            /**
             * 确定种类,11是路况吐槽，12、13、10是车辆吐槽，其他为普通标签
             */
            if (tagItem.getType() == 11) {    //路况
                isRoadSpit = true;
                tag_type = "road";
                target = tagItem.getName();
                type = "road";
            } else {
                //已有路况标签时保持路况类型，否则为车辆吐槽
                if (!("road").equals(type)) {
                    type = "vehicle";
                }
                if (tagItem.getType() == 12) {    //车辆
                    target = Variables.myCarNumber;
                    tag_type = "vehicle";
                } else if (tagItem.getType() == 13) {
                    target = "京CMC888";
                    tag_type = "vehicle";
                } else if (tagItem.getType() == 10) {    //品牌
                    target = tagItem.getName();
                    tag_type = "vehicle";
                } else {    //功能普通标签
                    tag_type = "normal";
                }
            }

            TagForJson.TagItemForJson tagItemForJson = new TagForJson.TagItemForJson(tag_x, tag_y, tag_content, tag_type);
            tagForJson.tags.add(tagItemForJson);
        }
        // The tags field holds tagForJson as JSON, with one entry per tag in list order.
        String tags = JSON.toJSON(tagForJson).toString();    //tags字段，装的是标签属性的Json串
        Log.e(TAG, tags);

        /**
         * 以下的物料用于提交数据
         */
        //手机号码
        String phone = Variables.userPhoneNumber;
        String anonymous = "n";
        String latitude;
        String longitude;
        // Road spits send the road coordinates; every other type sends the user's own position.
        if (isRoadSpit) {//根据类型选择经纬度
            latitude = String.valueOf(Variables.roadLatitude);
            longitude = String.valueOf(Variables.roadLongitude);
        } else {
            latitude = String.valueOf(Variables.myLatitude);
            longitude = String.valueOf(Variables.myLongitude);
        }
        String flag = "normal";
        //图片路径
        String resource = imgPath;
        // A fresh ContentValues replaces any earlier one, so only the latest SubmitPreviewEvent is
        // submitted; content is added later, in releaseOnClick.
        mValues = new ContentValues();
        mValues.put("phone", phone);
        mValues.put("type", type);
        mValues.put("anonymous", anonymous);
        mValues.put("target", target);
        mValues.put("latitude", latitude);
        mValues.put("longitude", longitude);
        mValues.put("flag", flag);
        mValues.put("resource", resource);
        mValues.put("tags", tags);
    }

    @Override
    protected void onResume() {
        // Coming back from a share app moves the chain on in the same way the result events do.
        // After moments comes WeChat friend if checked, otherwise Weibo, otherwise the flow ends.
        // Each flag is cleared first, so a later onResume does not repeat the same step.
        super.onResume();

        if (isCircleSharIng) {
            isCircleSharIng = false;

            if (mIsWeichatBtn.isChecked()) {//判断了微信按钮是否点击，进行微信分享，否则下面进行微博分享
                //朋友圈分享完毕后分享给微信好友
                isWechatShare();
            } else if (mIsWeiboBtn.isChecked()) {
                isWeiboShare();
            } else {
                // Ending the flow closes the camera and posts the finish event with the event id
                // saved from the submit result.
                CameraManager.getInst().close();
                Log.d("Share", "朋友圈分享完毕,分享结束");
                isCircleSharIng = false;

                //发送事件，退出上几个页面
                BusProvider.getInstance().post(
                        new SubmitSpitslotFinishEvent("circle : login - exit", mEventId));
            }
        } else if (isWechatFriendSharing) {
            isWechatFriendSharing = false;
            //微信好友分享后再分享微博
            if (mIsWeiboBtn.isChecked()) {
                isWeiboShare();
            } else {
                CameraManager.getInst().close();

                isCircleSharIng = false;

                //发送事件，退出上几个页面
                BusProvider.getInstance().post(
                        new SubmitSpitslotFinishEvent("wechat-friend : login - exit", mEventId));
            }
        } else if (isWeiboSharing) {
            // Weibo is the last step, so coming back from it always ends the flow.
            isWeiboSharing = false;
            //微博分享完毕
            CameraManager.getInst().close();

            isCircleSharIng = false;

            //发送事件，退出上几个页面
            BusProvider.getInstance().post(
                    new SubmitSpitslotFinishEvent("weibo : login - exit", mEventId));
        }
    }

    /**
     * 处理上传的结果，根据结果来判断是否进行分享到第三方
     *
     * @param event
     */
    @Subscribe
    public void onSubmitResultResonse(SubmitSpitslotResultEvent event) {
        // The progress dialog shown by releaseOnClick is dismissed for success and failure alike.
        dismissProgressDialog();
        // On success, isSubmitting stays true and the button stays disabled. The first checked
        // share then starts, in the order moments, WeChat friend, Weibo.
        if (event.code == 0) { // 成功
            mEventId = event.eventId;

            // 同步到微信朋友圈
            if (mIsMomentBtn.isChecked()) {
                isFriendsCircleShare();
            } else if (mIsWeichatBtn.isChecked()) {//同步到微信好友
                isWechatShare();
            } else if (mIsWeiboBtn.isChecked()) {//同步到微博
                isWeiboShare();
            } else {//直接关闭Camera和退出其他activity
                CameraManager.getInst().close();
                BusProvider.getInstance().post(
                        new SubmitSpitslotFinishEvent("do not select share ", mEventId));
                Log.d("Share", "Here");
                mWaterMarkerIv.setVisibility(View.GONE);
            }
        } else {
            // On failure, all flags are cleared and the button is enabled again, so the user can
            // retry the submit.
            isCircleSharIng = false;
            isWechatFriendSharing = false;
            isWeiboSharing = false;
            isSubmitting = false;
            mReleaseConfirmBtn.setEnabled(true);
        }
    }

    /**
     * 朋友圈分享结果
     *
     * @param event
     */
    @Subscribe
    public void onShareCircleLogic(SpitslotShareCircleEvent event) {
        // Follows the same order as onResume: WeChat friend next, then Weibo, otherwise the flow
        // finishes.
        isCircleSharIng = false;

        if (mIsWeichatBtn.isChecked()) {//判断了微信按钮是否点击，进行微信分享，否则下面进行微博分享
            //朋友圈分享完毕后分享给微信好友
            Log.d("Share", "朋友圈分享完毕,继续好友分享");
            isWechatShare();
        } else if (mIsWeiboBtn.isChecked()) {//判断了微博按钮是否点击，进行微博分享
            //朋友圈分享完毕后分享给微博
            Log.d("Share", "朋友圈分享完毕,继续微博分享");
            isWeiboShare();
        } else {//直接关闭Camera和退出其他activity
            CameraManager.getInst().close();
            Log.d("Share", "朋友圈分享完毕,分享结束");
            isCircleSharIng = false;

            //发送事件，退出上几个页面
            BusProvider.getInstance().post(
                    new SubmitSpitslotFinishEvent("circle : complete", mEventId));
        }
    }

    /**
     * 朋友分享结果
     *
     * @param event
     */
    @Subscribe
    public void onShareFriendsLogic(SpitslotShareFriendsEvent event) {
        // After a WeChat friend share, only Weibo can follow.
        isWechatFriendSharing = false;
        if (mIsWeiboBtn.isChecked()) {
            Log.d("Share", "微信好友分享成功,继续微博分享");
            isWeiboShare();
        } else {
            CameraManager.getInst().close();
            Log.d("Share", "微信好友分享完毕,分享结束");
            isCircleSharIng = false;

            //发送事件，退出上几个页面
            BusProvider.getInstance().post(
                    new SubmitSpitslotFinishEvent("friend : complete", mEventId));
        }
    }

    /**
     * 朋友圈分享
     */
    public void isFriendsCircleShare() {
        // The flag is set before sending, so onResume can tell on return which step has just
        // finished.
        isCircleSharIng = true;


        // The watermark is visible only while the layout is captured, so the shared image includes
        // it but the screen does not keep it.
        mWaterMarkerIv.setVisibility(View.VISIBLE); //临时显示水印
        // The same mode number, 1 for moments, is stored here and passed to sendFileBitmap;
        // isWechatShare uses 2 for both.
        MethodsUtils.savaIsCircleShare(1);
        Bitmap bitmap = ScreenshotUtil.shotLayout(this, mPictureLayoutRL);
        WeChatUtils.sendFileBitmap(this, bitmap, 1);          //朋友圈分享函数
        // The bitmap is recycled as soon as sendFileBitmap returns.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        // shot过后消失
        mWaterMarkerIv.setVisibility(View.GONE);
    }

    /**
     * 朋友分享
     */
    public void isWechatShare() {
        isWechatFriendSharing = true;
        mWaterMarkerIv.setVisibility(View.VISIBLE); //临时显示水印
        MethodsUtils.savaIsCircleShare(2);
        Bitmap bitmap = ScreenshotUtil.shotLayout(this, mPictureLayoutRL);
        WeChatUtils.sendFileBitmap(this, bitmap, 2);
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        mWaterMarkerIv.setVisibility(View.GONE);
    }

    /**
     * 微博分享
     */
    public void isWeiboShare() {
        // Unlike the WeChat shares, this one does not make the watermark visible, and it saves the
        // bitmap to a file instead of sending it directly. The path passed to showShare is fixed,
        // so it must match where FileUtils.saveBitmap writes the image.
        isWeiboSharing = true;
        Bitmap bitmap = ScreenshotUtil.shotLayout(this, mPictureLayoutRL);
        FileUtils.saveBitmap(bitmap);
        String filePath = Environment.getExternalStorageDirectory() + "/mucao/share.jpeg";
        SharedSDKUtils.showShare(this, mEditingContentEt.getText().toString(), filePath, mEventId);
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }


    @OnCheckedChanged(R.id.is_synchronize_weichat_btn)
    void weiChatOnClick() {
        // Unchecking always goes through. Checking without WeChat installed shows a toast and
        // unchecks the box again, which fires this listener once more with the box unchecked.
        if (mIsWeichatBtn.isChecked())
            if (!WeChatUtils.isWXAppInstalledAndSupported()) {
                MethodsUtils.showToast("请安装微信客户端", false);
                mIsWeichatBtn.setChecked(false);
            }
    }

    @OnCheckedChanged(R.id.is_synchronize_monent_btn)
    void momentOnClick() {
        if (mIsMomentBtn.isChecked())
            if (!WeChatUtils.isWXAppInstalledAndSupported()) {
                MethodsUtils.showToast("请安装微信客户端", false);
                mIsMomentBtn.setChecked(false);
            }
    }

    /**
     * Runs the same check as the WeChat boxes, but against the Weibo app.
     */
    @OnCheckedChanged(R.id.is_synchronize_weibo_btn)
    void weiboOnClick() {
        if (mIsWeiboBtn.isChecked())
            if (!SharedSDKUtils.isWeiboInstalled(this)) {
                MethodsUtils.showToast("请安装新浪微博客户端", false);
                mIsWeiboBtn.setChecked(false);
            }
    }


    @OnClick(R.id.release_confirm_btn)
    void releaseOnClick(View v) {
        // Content is added only after a SubmitPreviewEvent has filled mValues; the job is queued
        // either way.
        if (mValues != null) {
            String content = mEditingContentEt.getText().toString();
            mValues.put("content", content);
        }
        SubmitSpitslotJob submitSpitslotJob = new SubmitSpitslotJob(mValues);
        jobManager.addJobInBackground(submitSpitslotJob);
        // isSubmitting keeps the text watcher from re-enabling the button until a failed result
        // clears the flag.
        isSubmitting = true;
        mReleaseConfirmBtn.setEnabled(false);
        showProgressDialog("正在提交数据...");
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Keeps the first two children of the picture layout and removes every child after them.
        mPictureLayoutRL.removeViews(2, mPictureLayoutRL.getChildCount() - 2);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Matches the registration posted in onCreate.
        BusProvider.getInstance().unregister(this);
    }

    /**
     * Starts this screen with an intent that carries no extras; its data arrives later through
     * SubmitPreviewEvent.
     */
    public static void show(Context act) {
        Intent intent = new Intent(act, SubmitPreviewActivity.class);
        act.startActivity(intent);
    }
}
