/*
 * Shows the user's remaining share count and the cash value it can be withdrawn for, plus steps
 * and a QR code to claim it through WeChat. onCreate works out the user's phone and device id,
 * registers on the event bus and builds the views with zeroed figures. Each onResume queues a
 * background QueryPersonShareJob; its response event triggers a background read of ShareInfoModel,
 * and the result updates the two figures. Clicks open the invite screen, open the ad offers wall
 * tagged with a user name derived from the phone number and device id, or save the bundled QR
 * image to the gallery.
 */
package com.lantera.chemucao.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobads.appoffers.OffersManager;
import com.lantera.chemucao.MucaoApplication;
import com.lantera.chemucao.R;
import com.lantera.chemucao.Variables;
import com.lantera.chemucao.common.SimpleBackgroundTask;
import com.lantera.chemucao.dao.ShareInfo;
import com.lantera.chemucao.events.BusProvider;
import com.lantera.chemucao.events.QueryShareInfoResponseEvent;
import com.lantera.chemucao.jobs.QueryPersonShareJob;
import com.lantera.chemucao.model.ShareInfoModel;
import com.lantera.chemucao.ui.baseui.NewBaseActivity;
import com.lantera.chemucao.utils.MethodsUtils;
import com.path.android.jobqueue.JobManager;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;

/**
 * 分享任务赚钱界面
 */

public class ShareToMoneyActivity extends NewBaseActivity implements View.OnClickListener {
    /**
     * Two counter views refreshed by setText; the others are static instruction text or click
     * targets wired in initView.
     */
    private TextView textViewLeaveShare;//剩余股权
    private TextView textViewChangMoney;//可提现的金额
    private TextView textViewTaskShare;
    private TextView textViewChangeToMoney;
    private TextView textViewDownLoad;
    private TextView textViewOpenWeixXin;
    private TextView textViewAddFriend;
    private TextView textViewGetMoney;
    private ImageView imageViewInviteFriends;
    private ImageView imageViewBaiduSsp;
    private ImageView imageViewWeiXinCode;

    /**
     * Application-wide job queue used by getData to run the share query off the main thread.
     */
    private JobManager jobManager;
    //用户IMEI码
    private static String IMEI = null;
    //用户电话号码
    private String userPhone;
    //编码后的用户标识
    private String secretUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_to_money);
        // Registers before any query is queued so the response event can reach
        // onQueryShareInfoResponseEvent; unregistered in onDestroy.
        BusProvider.getInstance().register(this);
        jobManager = MucaoApplication.getContext().getJobManager();
        // Uses the in-memory phone number first and falls back to element 1 of the stored user
        // data.
        if (Variables.userPhoneNumber != null) {
            userPhone = Variables.userPhoneNumber;
        } else {
            userPhone = MethodsUtils.getUserData(this)[1];
        }
        // Must run before secretUser is built and before any click handler reads IMEI. IMEI is
        // static, so every instance shares the value last read.
        setImei();
        try {
            // Encodes phone plus IMEI with the fixed key; a null IMEI is concatenated as the text
            // "null". On exception, secretUser stays null and only the stack trace is printed.
            secretUser = MethodsUtils.enCode("chemucao", userPhone + IMEI);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after setContentView, because it looks up views in that layout.
        initView();
        isFirstEnter();

    }

    private void initView() {
        textViewLeaveShare = (TextView) findViewById(R.id.tv_leave_share);
        textViewChangMoney = (TextView) findViewById(R.id.tv_change_money);
        textViewTaskShare = (TextView) findViewById(R.id.tv_task_share);
        textViewChangeToMoney = (TextView) findViewById(R.id.tv_chang_to_money);
        textViewDownLoad = (TextView) findViewById(R.id.tv_down_load);
        textViewOpenWeixXin = (TextView) findViewById(R.id.tv_open_weixin);
        textViewAddFriend = (TextView) findViewById(R.id.tv_add_friend);
        textViewGetMoney = (TextView) findViewById(R.id.tv_get_money);
        imageViewInviteFriends = (ImageView) findViewById(R.id.iv_invite_friends);
        imageViewBaiduSsp = (ImageView) findViewById(R.id.iv_baidu_ssp);
        imageViewWeiXinCode = (ImageView) findViewById(R.id.iv_wei_xin_code);
        textViewDownLoad.setOnClickListener(this);
        imageViewInviteFriends.setOnClickListener(this);
        imageViewBaiduSsp.setOnClickListener(this);
        imageViewWeiXinCode.setOnClickListener(this);
        // imageViewRight0 comes from the base class and is made visible in setRightView; it opens
        // the history screen.
        imageViewRight0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistoryShareSspActivity.show(ShareToMoneyActivity.this);
            }
        });
        // Fills the instruction lines and shows 0 for both counters until query data arrives.
        initTextString();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Queries again on every resume, so the figures update after returning from other screens.
        getData();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    protected void getData() {
        // Without a phone number no job is queued and the user only sees a toast.
        if (userPhone != null) {
            jobManager.addJobInBackground(new QueryPersonShareJob(userPhone));
        } else {
            Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
        }
    }

    @Subscribe
    public void onQueryShareInfoResponseEvent(QueryShareInfoResponseEvent event) {
        // Responses that arrive while isVisible reports false are dropped; the next onResume
        // queries again.
        if (this.isVisible()) {
            refreshData();
        }
    }

    public void refreshData() {
        // onRun reads the stored share info in the background, and onSuccess passes it to reFresh.
        new SimpleBackgroundTask<ShareInfo>(this) {
            @Override
            protected ShareInfo onRun() {
                return ShareInfoModel.getInstance().getShareInfo();
            }

            @Override
            protected void onSuccess(ShareInfo data) {
                reFresh(data);
            }
        }.execute();
    }

    private void reFresh(ShareInfo data) {
        // A missing response or missing data body leaves the counters unchanged.
        if (data != null && data.data != null) {
            setText(data.data.share, data.data.sharePerMoney);
        }
    }

    private void setText(String shareT, String sharePerMoneyT) {
        // Missing values count as zero. Example: share "3" and sharePerMoney "0.25" show 3 shares
        // and 0.75 yuan, from BigDecimal 0.25 multiplied by 3.
        String sharePerMoney = sharePerMoneyT == null ? "0" : sharePerMoneyT;
        String share = shareT == null ? "0" : shareT;
        // share must be an integer string, or parseInt throws NumberFormatException.
        int shareCount=Integer.parseInt(share);
        BigDecimal sharePerMoneyCount = new BigDecimal(sharePerMoney);

        // Insert offset 2 puts the number between the two spaces, giving "你目前剩余期权 3 股".
        textViewLeaveShare.setText(getText("你目前剩余期权  股", String.valueOf(shareCount), 2));
        textViewChangMoney.setText(getText
                ("可提现金额  元", String.valueOf(sharePerMoneyCount.multiply(new BigDecimal(shareCount))), 2));
    }

    private void initTextString() {
        // Offsets count from the end of the template: "扫描二维码" has 5 characters, so offset 5 puts
        // "打开微信" at the front. In the third template, offset 9 lands between the two quote marks.
        textViewOpenWeixXin.setText(getText("扫描二维码", "打开微信", 5));
        textViewAddFriend.setText(getText("或添加为好友", " wx_example01 ", 3));
        textViewGetMoney.setText(getText("回复\"\"即可领取现金红包", "我要提现", 9));
        setText("0", "0");
    }

    @Override
    protected void setLeftView() {
        super.setLeftView();
        imageViewBack.setVisibility(View.VISIBLE);
        textViewTitle.setText("期权提现");
    }

    @Override
    protected void setRightView() {
        super.setRightView();
        // getDrawable(int) without a theme; the history icon becomes the right button's
        // background.
        imageViewRight0.setBackground(getResources().getDrawable(R.drawable.history));
        imageViewRight0.setVisibility(View.VISIBLE);
    }

    @Override
    protected boolean showActionBar() {
        return true;
    }

    public static void show(Activity act) {
        Intent intent = new Intent(act, ShareToMoneyActivity.class);
        act.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_invite_friends:
                OptionPoolActivity.show(this);
                break;
            case R.id.iv_baidu_ssp:
                // Sets the offers user name only when both phone and IMEI are present. IMEI must
                // then have at least 11 characters for substring(0, 11).
                if (!TextUtils.isEmpty(userPhone) && !TextUtils.isEmpty(IMEI)) {
                    OffersManager.setUserName(this, encrypt(userPhone, IMEI.substring(0, 11)));
                }
                // The offers wall opens whether or not a user name was set.
                OffersManager.showOffers(this);
                break;
            case R.id.iv_wei_xin_code:
                // Both the QR image and the download text run the same save.
                saveWeiXinCode();
                break;
            case R.id.tv_down_load:
                saveWeiXinCode();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    private void saveWeiXinCode() {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.weixin_code);
        // Saves under a "mucao" folder in external storage. If mkdir fails, opening the stream
        // below throws FileNotFoundException, which is reported as a failed save.
        File appDir = new File(Environment.getExternalStorageDirectory(), "mucao");
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // The millisecond timestamp name keeps repeated saves from overwriting each other.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // JPEG at quality 100; the stream is flushed and closed only when compress returns
            // normally.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // 其次把文件插入到系统图库
        try {
            // Adds a copy of the saved file to the system gallery; a failure here toasts and
            // returns after the file is already written.
            MediaStore.Images.Media.insertImage(getContentResolver(),
                    file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // 最后通知图库更新
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getPath())));
        Toast.makeText(this, "保存成功请打开微信扫描二维码", Toast.LENGTH_LONG).show();
        // Disabled only after a full success, so failed attempts can be retried while one save per
        // screen instance is allowed.
        imageViewWeiXinCode.setClickable(false);
        textViewDownLoad.setClickable(false);
    }

    public SpannableStringBuilder getText(String stringBuilder, String string, int insert) {
        // A null or empty value is shown as "0".
        if (string == null || string.equals("")) {
            string = "0";
        }
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(stringBuilder);
        SpannableStringBuilder builder = new SpannableStringBuilder(string);
        ForegroundColorSpan blueSpan = new ForegroundColorSpan(getResources().getColor(R.color.talk_title));
        builder.setSpan(blueSpan, 0, string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Inserts the coloured value insert characters before the end of the template. Example:
        // "可提现金额  元" has length 8, so offset 2 inserts at index 6, between the two spaces. insert
        // must not exceed the template length.
        return strBuilder.insert(strBuilder.length() - insert, builder);
    }

    private void setImei() {
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // getDeviceId can return null; the click handler checks for empty before using it.
        IMEI = telephonyManager.getDeviceId();
    }

    private void isFirstEnter() {
        // Sets the entered flag only when getHasEnter reports false.
        if (!MethodsUtils.getHasEnter()) {
            MethodsUtils.setHasEnterShMonAct(true);
        }
    }

    // 交替拼接密钥与原文的字符，再整体反转
    public String encrypt(String UserPass, String keyWord) {
        // UserPass must be at least as long as keyWord, or charAt throws. Example: keyWord "ab"
        // and UserPass "12" build "a1b2", which reversed gives "2b1a"; characters of UserPass
        // beyond keyWord's length are dropped.
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < keyWord.length(); i++) {
            stringBuilder.append(keyWord.charAt(i));
            stringBuilder.append(UserPass.charAt(i));
        }
        stringBuilder.reverse();
        return stringBuilder.toString();
    }
}
