/*
 * Presents a share panel that sends a link through WeChatUtils when one of two icons is tapped,
 * passing 0 for the WeChat icon and 1 for the circle icon. Callers start it with one of three show
 * overloads, each putting a different set of extras. getData reads all of them, and onClick picks
 * what to send from whichever are present. A non-empty lifetype extra means a ready link is
 * forwarded as it is. Otherwise the tag picks a squre, car or road page URL built from user data
 * and from the event or the carOrRoad value. Tapping the transparent area closes the panel.
 */
package com.lantera.chemucao.squre;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lantera.chemucao.R;
import com.lantera.chemucao.squre.bean.EventBean;
import com.lantera.chemucao.ui.baseui.BaseActivity;
import com.lantera.chemucao.utils.MethodsUtils;
import com.lantera.chemucao.utils.WeChatUtils;
import com.nineoldandroids.view.ViewPropertyAnimator;

public class SqureShareActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout mTransparentLl;
    private LinearLayout mShareBodyLl;
    private int mShareBodyLlHeight;
    private String pointUrl;
    private String type;
    private ImageView mWeChatIv;
    private ImageView mCircleiv;
    private String mTag;
    private EventBean mEvent;
    private LinearLayout mRootll;
    private String[] mUserData;
    private String carOrRoad;
    private String mUrl;

    /**
     * Runs delayed actions: SHOW_SHARE plays the slide animation and WECHAT_NOT_INSTALLED finishes
     * the activity.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case SHOW_SHARE:
                    showAnim();
                    break;
                case WECHAT_NOT_INSTALLED:
                    finish();
                    break;
            }
        }
    };
    private boolean wxAppInstalledAndSupported;

    /**
     * Tag-based share for a squre event. The EventBean supplies the id placed in the built URL and
     * is passed on to the sender.
     */
    public static void show(Context context, String tag, EventBean bean) {
        Intent intent = new Intent(context, SqureShareActivity.class);
        intent.putExtra("tag",tag);
        intent.putExtra("event",bean);
        context.startActivity(intent);
    }

    /**
     * Tag-based share for a car or a road. carOrRoad becomes the vehicle or name query value.
     */
    public static void show(Context context, String tag,String carOrRoad) {
        Intent intent = new Intent(context, SqureShareActivity.class);
        intent.putExtra("tag",tag);
        intent.putExtra("carorroad",carOrRoad);
        context.startActivity(intent);
    }

    /**
     * Link share: a non-empty lifeType makes onClick forward url and lifeType unchanged, bypassing
     * the tag logic.
     */
    public static void show(String url,String lifeType,Context context){
        Intent intent = new Intent(context, SqureShareActivity.class);
        intent.putExtra("url",url);
        intent.putExtra("lifetype",lifeType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_squre_share);
    }

    @Override
    protected void initView() {
        mRootll = (LinearLayout) findViewById(R.id.ll_share_root);
        mTransparentLl = (LinearLayout) findViewById(R.id.ll_squre_share_transparent);
        mShareBodyLl = (LinearLayout) findViewById(R.id.ll_squre_share_body);
        mWeChatIv = (ImageView) findViewById(R.id.iv_share_wechat);
        mCircleiv = (ImageView) findViewById(R.id.iv_share_wechat_circle);

        mShareBodyLlHeight = mShareBodyLl.getMeasuredHeight();

        mWeChatIv.setOnClickListener(this);
        mCircleiv.setOnClickListener(this);
        mTransparentLl.setOnClickListener(this);
    }

    @Override
    protected void getData() {
        super.getData();
        // Every extra is read whichever show overload was used. Extras that were not put come back
        // null.
        Intent intent = getIntent();
        pointUrl = intent.getStringExtra("url");
        type = intent.getStringExtra("lifetype");

        /**
         * 分享时的数据
         */
        mTag = intent.getStringExtra("tag");
        mEvent = (EventBean) intent.getSerializableExtra("event");
        carOrRoad = intent.getStringExtra("carorroad");
        // Index 1 of this array is inserted into every tag-built URL.
        mUserData = MethodsUtils.getUserData(getApplicationContext());
        // Checked only once, here, so installing WeChat while the panel is open does not change
        // what a tap does.
        wxAppInstalledAndSupported = WeChatUtils.isWXAppInstalledAndSupported();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_squre_share_transparent:
                finish();
                break;
            case R.id.iv_share_wechat:
                if (wxAppInstalledAndSupported){

                    // Link shares finish straight away. Tag shares below leave the panel open.
                    if (type!=null&&!type.equals("")){
                        //按链接类型分享
                        WeChatUtils.sendUrl(SqureShareActivity.this,pointUrl,type,0);
                        finish();
                        break;
                    }

                    // The tag match ignores case. mTag must be non-null on this path because it is
                    // lowercased without a check, and a tag matching none of the three sends
                    // nothing.
                    if (TextUtils.equals("squre", mTag.toLowerCase())){
                        // mEvent must be present for this tag because its id goes into the URL.
                        mUrl = "http://share-host.example/share/2.0/view/review.html?phone="+mUserData[1]+"&id="+mEvent.id;
                        WeChatUtils.sendUrl(SqureShareActivity.this,"squre",mUrl, 0,mEvent);
                    }else if (TextUtils.equals("car", mTag.toLowerCase())){
                        mUrl = "http://share-host.example/share/2.0/view/index.html?phone="+mUserData[1]+"&vehicle="+carOrRoad;
                        WeChatUtils.sendUrl(SqureShareActivity.this,"car",mUrl, 0,null);
                    }else  if (TextUtils.equals("road", mTag.toLowerCase())){
                        mUrl = "http://share-host.example/share/2.0/view/road.html?phone="+mUserData[1]+"&name="+carOrRoad;
                        WeChatUtils.sendUrl(SqureShareActivity.this,"road",mUrl, 0,null);
                    }

                }else {
                    Toast.makeText(SqureShareActivity.this, "请安装微信客户端", Toast
                            .LENGTH_SHORT).show();
                    // The handler finishes the activity 2 s after the toast is shown.
                    mHandler.sendEmptyMessageDelayed(WECHAT_NOT_INSTALLED,2000);
                }

                break;
            case R.id.iv_share_wechat_circle:
                if (wxAppInstalledAndSupported){

                    // Same flow as the WeChat icon, but with scene 1 instead of 0.
                    if (type!=null&&!type.equals("")){
                        //按链接类型分享
                        WeChatUtils.sendUrl(SqureShareActivity.this,pointUrl,type,1);
                        finish();
                        break;
                    }

                    if (TextUtils.equals("squre", mTag.toLowerCase())){
                        mUrl = "http://share-host.example/share/2.0/view/review.html?phone="+mUserData[1]+"&id="+mEvent.id;
                        WeChatUtils.sendUrl(SqureShareActivity.this,"squre",mUrl, 1,mEvent);
                    }else if (TextUtils.equals("car", mTag.toLowerCase())){
                        mUrl = "http://share-host.example/share/2.0/view/index.html?phone="+mUserData[1]+"&vehicle="+carOrRoad;
                        WeChatUtils.sendUrl(SqureShareActivity.this,"car",mUrl, 1,null);
                    }else if (TextUtils.equals("road", mTag.toLowerCase())){
                        mUrl = "http://share-host.example/share/2.0/view/road.html?phone="+mUserData[1]+"&name="+carOrRoad;
                        WeChatUtils.sendUrl(SqureShareActivity.this,"road",mUrl, 1,null);
                    }

                }else {
                    Toast.makeText(SqureShareActivity.this, "请安装微信客户端", Toast
                            .LENGTH_SHORT).show();
                    mHandler.sendEmptyMessageDelayed(WECHAT_NOT_INSTALLED,2000);
                }
                break;
        }
    }

    private void showAnim() {
        // Slides the body up 100 px over 3 s.
        ViewPropertyAnimator.animate(mShareBodyLl).translationY(-100).setDuration(3000).start();
    }

    private void hideAnim() {
        // Moves the body back to its original vertical position and 100 px to the right, over 5 s.
        ViewPropertyAnimator.animate(mShareBodyLl).translationY(0).translationX(100).setDuration(5000).start();
    }

    /**
     * Message codes for mHandler. Their constant values let them serve as case labels.
     */
    private final int SHOW_SHARE = 0;
    private final int HIDE_SHARE = 1;
    private final int WECHAT_NOT_INSTALLED = 2;
    WindowManager mWindowManager;
    private int mScreenWidth = 0;
    private int mScreenHeight = 0;
    private int mDistance = 0;

}
