package com.lantera.chemucao.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.AVIMMessageHandler;
import com.avos.avoscloud.im.v2.AVIMMessageManager;
import com.avos.avoscloud.im.v2.messages.AVIMAudioMessage;
import com.avos.avoscloud.im.v2.messages.AVIMImageMessage;
import com.avos.avoscloud.im.v2.messages.AVIMLocationMessage;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.lantera.chemucao.MucaoApplication;
import com.lantera.chemucao.R;
import com.lantera.chemucao.Variables;
import com.lantera.chemucao.chat.DatabaseHelper;
import com.lantera.chemucao.chat.dao.ChatInfo;
import com.lantera.chemucao.chat.dao.SignPicsInfo;
import com.lantera.chemucao.common.SimpleBackgroundTask;
import com.lantera.chemucao.dao.LifePointTypeInfo;
import com.lantera.chemucao.events.BusProvider;
import com.lantera.chemucao.events.ChatTipEvent;
import com.lantera.chemucao.events.NewsTipDeleteEvent;
import com.lantera.chemucao.events.QueryLifePointTypeEvent;
import com.lantera.chemucao.events.SignPicsTipEvent;
import com.lantera.chemucao.jobs.GetLifeServiceTypeJob;
import com.lantera.chemucao.model.PointTypeInfoModel;
import com.lantera.chemucao.spitsprocess.AppConstants;
import com.lantera.chemucao.spitsprocess.event.SubmitSpitslotFinishEvent;
import com.lantera.chemucao.spitsprocess.ui.CameraManager;
import com.lantera.chemucao.squre.SqureFragment;
import com.lantera.chemucao.squre.SqureSpitRefreshEvent;
import com.lantera.chemucao.ui.baseui.BaseActivity;
import com.lantera.chemucao.ui.fragment.CarFragment;
import com.lantera.chemucao.ui.fragment.MessageFragment;
import com.lantera.chemucao.ui.homeui.HomeMapFragment;
import com.lantera.chemucao.ui.view.NewCustomDialog;
import com.lantera.chemucao.utils.JsonUtils;
import com.lantera.chemucao.utils.LifeServiceUtil;
import com.lantera.chemucao.utils.MethodsUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.path.android.jobqueue.JobManager;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class HomeActivity extends BaseActivity implements View.OnClickListener {

    public static HomeActivity instance = null;
    public RelativeLayout rootHomeRl;
    private static final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 1;
    private static final int CAMERA_REQUEST_CODE = 0;
    private final static int PERMISSION_REQUEST_CODE = 2;

    private String content; //消息内容
    private String nick;
    private DatabaseHelper mHelper;
    private static HomeActivity activity;
    private ImageView mUnReadImg, mPublishIv;
    public static Fragment[] fragments;  //fragment装入数组
    private Button[] mTabs; //Tab
    private int tempNum = 0;
    private int index;
    private MessageFragment mMessageFragment;
    private CarFragment mCarFragment;
    private HomeMapFragment mHomeMapFragment;
    private SqureFragment mSqureFragment;
    private FragmentManager mFragmentManager;
    private Bundle mBundle;
    private LinearLayout mBtnLlLayout;

    private JobManager jobManager;
    private static final String TAG = HomeActivity.class.getSimpleName();


    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (isVisible()) {
                        enterSqure();
                    }
                    break;
            }
            return false;
        }
    });

    public class ReciverMsgHandler extends AVIMMessageHandler {
        @Override
        public void onMessage(AVIMMessage message, AVIMConversation conversation,
                              AVIMClient client) {
            super.onMessage(message, conversation, client);
            startPlaying();
            int lengthReceiver = Variables.myName.length();
            if (message instanceof AVIMTextMessage) {
                String textContent = ((AVIMTextMessage) message).getText();
                if (textContent == null) {
                    return;
                }
                String[] strs = textContent.split(":", 2);
                if (strs.length < 2 || strs[0].length() < lengthReceiver) {
                    return;
                }
                for (int i = 0; i < strs.length; i++) {
                    content = strs[1];
                    nick = strs[0].substring(lengthReceiver, strs[0].length());
                } //strs[0]以本人名字开头，用substring方法取其后的部分作为昵称。
                // 用到这个就要很注意定义发消息的格式
                judgeDataBase(message, content, nick);
            } else if (message instanceof AVIMImageMessage) {
                String text = ((AVIMImageMessage) message).getText();
                if (text == null || text.length() <= lengthReceiver) {
                    return;
                }
                nick = text.substring(lengthReceiver);
                judgeDataBase(message, "[图片消息]", nick);
            } else if (message instanceof AVIMAudioMessage) {
                String text = ((AVIMAudioMessage) message).getText();
                if (text == null || text.length() <= lengthReceiver) {
                    return;
                }
                nick = text.substring(lengthReceiver);
                judgeDataBase(message, "[语音消息]", nick);
            } else if (message instanceof AVIMLocationMessage) {
                String text = ((AVIMLocationMessage) message).getText();
                if (text == null || text.length() <= lengthReceiver) {
                    return;
                }
                nick = text.substring(lengthReceiver);
                judgeDataBase(message, "[位置消息]", nick);
            }
        }
    }

    public void judgeDataBase(AVIMMessage message, String content, String nick) {
        ChatInfo info = new ChatInfo(null, message.getFrom(), nick, content, message.getTimestamp(), false, Variables.userPhoneNumber);
        if (mHelper.isChatInfoSaved(message.getFrom())) {
            mHelper.deleteChatInfoByPhone(message.getFrom());
            mHelper.saveChat(info);
        } else {
            mHelper.saveChat(info);
        }
        if (activity == HomeActivity.this) {
            newsTip(); // the dot, also before the messages tab has ever been opened
        }
    }

    private static boolean isExit = false;
    private String mEventId;
    private NewCustomDialog mDialog;
    private int preScore;
    private int curSspScore;
    private Toast mToast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        mFragmentManager = getSupportFragmentManager();

        BusProvider.getInstance().register(this);
        jobManager = MucaoApplication.getContext().getJobManager();

        instance = this;
        if (!MethodsUtils.getIsBinding()) {
            upLoadPersonInfo();
            //绑定之后将数据提交

            Log.i("devuser", "微信登录这里进行了上传数据");
        }
        if (Variables.userPhoneNumber != null && !"".equals(Variables.userPhoneNumber)) {
            MucaoApplication.openConnection(); //登录之后在去连接
        }
        MethodsUtils.getUserData(this); // Variables.myName: the receive handlers cut it off each message
        AVIMMessageManager.registerDefaultMessageHandler(new ReciverMsgHandler());
        mHelper = DatabaseHelper.getInstance();
        if (MethodsUtils.getIsNewUser(HomeActivity.this)) {
            String signPicsMessage = "HELLO，欢迎使用【车木曹】";
            SignPicsInfo infos = new SignPicsInfo(null, true, System.currentTimeMillis(), signPicsMessage, System.currentTimeMillis());
            mHelper.saveSignPicsInfo(infos);
            startPlaying();
            MethodsUtils.isNewUser(false);
            MethodsUtils.isReadSignPics(1);
        } else {
            if (mHelper.queryAll().size() == 0) {
                String signPicsMessage = "HELLO，欢迎回到【车木曹】";
                SignPicsInfo infos = new SignPicsInfo(null, true, System.currentTimeMillis(), signPicsMessage, System.currentTimeMillis());
                mHelper.saveSignPicsInfo(infos);
                startPlaying();
                MethodsUtils.isReadSignPics(1);
            }
        }
        newsTip();
        jobManager.addJobInBackground(new GetLifeServiceTypeJob(Variables.userPhoneNumber));
    }

    @Override
    protected void onResume() {
        super.onResume();
        AVIMMessageManager.registerDefaultMessageHandler(new ReciverMsgHandler());
        newsTip();

    }

    private void upLoadPersonInfo() {
        String[] carInfo = MethodsUtils.getUserData(this);
        String name = carInfo[0];
        String phone = carInfo[1];
        String carNumber = carInfo[4];
        String carModel = carInfo[5];
        String sex = carInfo[9];
        RequestParams params = new RequestParams();
        Log.d("Login", "HomeActivity:" + phone + ":" + name + ":" + carNumber + ":" + carModel + ":" + sex);
        params.addBodyParameter("phone", phone);
        params.addBodyParameter("name", name);
        params.addBodyParameter("carnumber", carNumber);
        params.addBodyParameter("carmodel", carModel);
        params.addBodyParameter("gender", sex);
        Log.i("weixin", "我提交的微信数据:" + phone + " " + name + " " + carNumber + " " + carModel + " " + sex + " ");
        String portraitPath = Environment.getExternalStorageDirectory() + "/mucao/portrait.png";
        File portaitFile = new File(portraitPath);
        if (portaitFile.exists()) {
            params.addBodyParameter("portrait", portaitFile);//头像文件
        }
        String configUrl = "http://app-backend.example/api/2.1/cmc.php/user/config";
        uploadMethod(params, configUrl);
    }

    private void uploadMethod(RequestParams params, String uploadHost) {
        HttpUtils http = new HttpUtils(5000);
        http.send(HttpRequest.HttpMethod.POST,
                uploadHost, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onLoading(long total, long current,
                                          boolean isUploading) {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e("devuser", responseInfo.result.toString());
                        int resultCode = JsonUtils.parseUploadCommitsResult(responseInfo);
                        if (resultCode == 0) {
                            Log.i("devuser", "保存成功");
                            MethodsUtils.setIsBinding(true);
                        } else {
                            Log.i("devuser", "联网失败,结果码为:" + resultCode);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Log.i("devuser", msg.toString());
                    }
                });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Subscribe
    public void getPointTypeEvent(QueryLifePointTypeEvent event) {
        new SimpleBackgroundTask<LifePointTypeInfo>(HomeActivity.this) {
            @Override
            protected LifePointTypeInfo onRun() {
                return PointTypeInfoModel.getInstance().getLifePointTypeInfo();
            }

            @Override
            protected void onSuccess(LifePointTypeInfo data) {
                LifeServiceUtil.lifePointTypeInfo = data;
            }
        }.execute();
    }

    @Subscribe
    public void onUpDateEvent(SignPicsTipEvent event) {
        mUnReadImg.setVisibility(View.VISIBLE);
    }

    @Subscribe
    public void onUpDateNewsEvent(ChatTipEvent event) {
        mUnReadImg.setVisibility(View.VISIBLE);
    }

    @Subscribe
    public void onUpDateNewsDeletEvent(NewsTipDeleteEvent event) {
        newsTip();
    }

    /**
     * 消息提示
     */
    public void newsTip() {
        if (MethodsUtils.getIsRead(HomeActivity.this) > 0 || mHelper.chatInfoIsReadSaved(false)) {
            mUnReadImg.setVisibility(View.VISIBLE);
        } else {
            mUnReadImg.setVisibility(View.GONE);
        }
    }


    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_home);
    }

    @Override
    protected void initView() {
        rootHomeRl = (RelativeLayout) findViewById(R.id.root_home_rl);
        mTabs = new Button[4];
        mTabs[1] = (Button) findViewById(R.id.btn_home_map);
        mTabs[0] = (Button) findViewById(R.id.btn_home_squre);
        mTabs[2] = (Button) findViewById(R.id.btn_home_message);
        mTabs[3] = (Button) findViewById(R.id.btn_home_car);
        //把第一个tab设为选中状态
        mTabs[0].setSelected(true);
        mTabs[0].setOnClickListener(this);
        mTabs[1].setOnClickListener(this);
        mTabs[2].setOnClickListener(this);
        mTabs[3].setOnClickListener(this);
        //底部导航栏
        mBtnLlLayout = (LinearLayout) findViewById(R.id.btnLayout);
        mUnReadImg = (ImageView) findViewById(R.id.unReadImg);
        //初始化
        mHomeMapFragment = new HomeMapFragment();
        mSqureFragment = new SqureFragment();
        mMessageFragment = new MessageFragment();
        mCarFragment = new CarFragment();
        fragments = new Fragment[]{mSqureFragment, mHomeMapFragment, mMessageFragment, mCarFragment};
        // 添加显示第一个fragment
        if (MethodsUtils.getIsReveicer(HomeActivity.this)) {
            getSupportFragmentManager().beginTransaction().add(R.id.relativeLayout, mHomeMapFragment).commit();
            mTabs[0].setSelected(false);
            mTabs[1].setSelected(true);
            tempNum = 1;
            MethodsUtils.isReceiver(false);
        } else {
            if (MethodsUtils.getIsIntentCar(HomeActivity.this)) {
                getSupportFragmentManager().beginTransaction().add(R.id.relativeLayout, mCarFragment).commit();
                MethodsUtils.isIntentCar(false);
                mTabs[0].setSelected(false);
                mTabs[3].setSelected(true);
                tempNum = 3;
            } else {
                getSupportFragmentManager().beginTransaction().add(R.id.relativeLayout, mSqureFragment).commit();
                tempNum = 0;
                mTabs[0].setSelected(true);
            }
        }

        mPublishIv = (ImageView) findViewById(R.id.iv_home_publish);
        mPublishIv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (Variables.mLoginState == AppConstants.LOGIN_STATE.VISITOR) {
            mDialog = new NewCustomDialog(this, "登录提示", "请登录以解锁更多姿势", "再逛逛", "去登录");
            mDialog.show();
            mDialog.setCustonClickDialogListener(new NewCustomDialog.CustomClickDialogListener() {

                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.negativeButton:
                            LoginActivity.show(HomeActivity.this);
                            mDialog.dismiss();
                            break;
                        case R.id.positiveButton:
                            mDialog.dismiss();
                            break;
                        default:
                            break;
                    }
                }
            });
            return;
        }

        if (mHomeMapFragment.mClusterManager != null && mHomeMapFragment.mClusterManager.popupWindow != null) {
            mHomeMapFragment.mClusterManager.popupWindow.dismiss();
        }

        switch (v.getId()) {
            case R.id.btn_home_squre:
                index = 0;
                break;
            case R.id.btn_home_map:
                index = 1;
                break;
            case R.id.btn_home_message:
                index = 2;
                break;
            case R.id.btn_home_car:
                index = 3;
                break;
            case R.id.iv_home_publish:
                Log.d(TAG, "onClick:  屏幕高为" + Variables.screenHeightForPortrait);
                Log.d(TAG, "onClick:  屏幕宽为" + Variables.screenWidthForPortrait);
                Log.d(TAG, "onClick:  是否为2K" + Variables.is2K);
                Log.d(TAG, "onClick:  是否有虚拟键盘" + Variables.hasVirtualKeyBoard);
                toSpitlotsProcess();
                break;
        }

        if (!fragments[index].isAdded()) {
            getSupportFragmentManager().beginTransaction().add(R.id.relativeLayout, fragments[index]).commit();
        }
        getSupportFragmentManager().beginTransaction().hide(fragments[tempNum]).commit();
        getSupportFragmentManager().beginTransaction().show(fragments[index]).commit();
        if (index != 0) {
            getSupportFragmentManager().beginTransaction().hide(fragments[0]).commit();
        }
        tempNum = index;
        //同时修改Button的选中状态
        for (int i = 0; i < 4; i++) {
            if (index == i) {
                mTabs[i].setSelected(true);
            } else {
                mTabs[i].setSelected(false);
            }
        }
    }

    private void toSpitlotsProcess() {
        // 运行时权限从API 23起需要申请
        if (Build.VERSION.SDK_INT >= 23) {
            checkPermission();
        } else {
            CameraManager.getInst().openCamera(this);
        }
    }

    @TargetApi(23)
    public void checkPermission() {
        String[] PERMISSION = {
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        int hasCameraPermission = checkSelfPermission(Manifest.permission.CAMERA);
        int hasWriteContactsPermission = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
        if (hasCameraPermission == PackageManager.PERMISSION_GRANTED && hasWriteContactsPermission == PackageManager.PERMISSION_GRANTED)
            CameraManager.getInst().openCamera(this);
        else {
            requestPermissions(PERMISSION, PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        doNext(requestCode, grantResults);
    }

    private void doNext(int requestCode, int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // 请求被取消时结果数组为空
            if (grantResults.length >= 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                CameraManager.getInst().openCamera(this);
            } else {
                MethodsUtils.showToast("请允许相机与文件读写权限", false);
            }
        }
    }

    @Subscribe
    public void onSubmitFinishResonse(SubmitSpitslotFinishEvent event) {

        //记录事件id，准备跳转到广场并刷新
        Log.d("Share", "接收到分享结束事件 :" + event.mType);
        mEventId = event.eventId;

        //发送延时消息，切换到广场
        handler.sendEmptyMessageDelayed(1, 300);
    }

    private void enterSqure() {
        index = 0;
        if (!fragments[index].isAdded()) {
            getSupportFragmentManager().beginTransaction().add(R.id.relativeLayout, fragments[index]).commit();
        }
        getSupportFragmentManager().beginTransaction().hide(fragments[tempNum]).commit();
        getSupportFragmentManager().beginTransaction().show(fragments[index]).commit();

        tempNum = index;
        //同时修改Button的选中状态
        for (int i = 0; i < 4; i++) {
            if (index == i) {
                mTabs[i].setSelected(true);
            } else {
                mTabs[i].setSelected(false);
            }
        }

        //发送通知给squeFragment进行更新
        BusProvider.getInstance().post(new SqureSpitRefreshEvent(mEventId));
    }


    public void changeToCarFragment(int num) {
        tempNum = 3;
        mTabs[3].setSelected(true);
        mTabs[num].setSelected(false);
        if (!fragments[3].isAdded()) {
            getSupportFragmentManager().beginTransaction().add(R.id.relativeLayout, fragments[3]).commit();
        }
        getSupportFragmentManager().beginTransaction().hide(fragments[num]).commit();
        getSupportFragmentManager().beginTransaction().show(fragments[3]).commit();
    }

    public static HomeActivity instance() {
        return activity;
    }

    private void showToast(String msg) {
        if (mToast != null) {
            mToast.cancel();
        }

        mToast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.show();
    }

    /**
     * 更新底部导航栏visible，传入VISIBLE时隐藏底部导航栏
     *
     * @param visible 是否隐藏标志
     */
    public void updateBottomNavVisible(int visible) {
        if (visible == View.VISIBLE) {
            mBtnLlLayout.setVisibility(View.GONE);
            mPublishIv.setVisibility(View.GONE);
        } else {
            mBtnLlLayout.setVisibility(View.VISIBLE);
            mPublishIv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 更新广场的SlidingTab隐藏
     *
     * @param visible 是否隐藏标志
     */
    public void updateSlidingTabVisible(int visible) {
        mSqureFragment.updateSlidingTabVisible(visible);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (isVisible() && (keyCode == KeyEvent.KEYCODE_BACK)) {
            exit();
        }

        return false;
    }

    private void exit() {
        if (!isExit) {
            isExit = true;
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false;
                    timer.cancel();
                }
            }, 2000);
        } else {
            finish();
        }
    }

    private static MediaPlayer mPlayer;

    public static void startPlaying() {
        stopPlaying();
        mPlayer = MediaPlayer.create(MucaoApplication.getContext(), R.raw.chat_tip);
        mPlayer.start(); //开始播放
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                stopPlaying();
            }
        });
    }

    private static void stopPlaying() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }

    public void enterSqure(String tag) {
        if (!TextUtils.isEmpty(tag) && "spit".equals(tag.toLowerCase())) {
            fragments[1] = new SqureFragment();

            if (!fragments[1].isAdded()) {
                getSupportFragmentManager().beginTransaction().add(R.id.relativeLayout, fragments[1]).commit();
            }
            getSupportFragmentManager().beginTransaction().hide(fragments[0]).commit();
            getSupportFragmentManager().beginTransaction().show(fragments[1]).commit();
            tempNum = 1;
        }
    }

    public static void show(Activity act) {
        Intent intent = new Intent(act, HomeActivity.class);
        act.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
        if (activity == this) {
            activity = null;
        }
        if (instance == this) {
            instance = null;
        }
    }
}
