/*
 * Runs the voice-assistant screen: it hands the AudioManager from the audio package a Handler, and
 * that Handler turns the manager's messages into on-screen changes. Those changes are state tips,
 * prompt and user-command lines in a scrolling transcript, the waveform level, and the fade-in and
 * fade-out of the entry tip. Taps and horizontal flings are passed back to the manager through a
 * GestureDetector. A set of boolean flags written in onActivityResult and by the help icon decide
 * what onResume does after the help screen, a phone call or a first launch. The flags also decide
 * whether recognition restarts or speech resumes. Phone calls and SMS are issued here on behalf of
 * the manager.
 */
package com.lantera.chemucao.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.app.FragmentActivity;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.lantera.chemucao.R;
import com.lantera.chemucao.audio.ActivityInfo;
import com.lantera.chemucao.audio.AudioConstant;
import com.lantera.chemucao.audio.AudioManager;
import com.lantera.chemucao.ui.view.WaveView;
import com.lantera.chemucao.utils.LogUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.util.ArrayList;

/*
 * 用于承载所有语音相关的操作
 */
public class AudioRecordActivity extends FragmentActivity implements View.OnClickListener {

    private static final String TAG = "AudioRecordActivity";
    /**
     * Upper clamp for the raw level in onRmsdBChanged, applied before the level is divided by 10
     * and capped at 100.
     */
    private static final int MAX_POWER = 5000;

    private TextView mTipTv;
    private TextView mTitle;
    private RelativeLayout mRlAudioAllArea;
    private ImageView mLeftIv;
    private ImageView mRightIV;
    private WaveView mAudioWaveView;
    private AudioManager mAudioManager;
    private PowerManager.WakeLock mWakeLock;
    private ScrollView mScrollView;
    private LinearLayout mContentView;
    private LinearLayout mTipView;
    private LinearLayout mEnterTipLl;
    private View v1;
    private View v2;
    /**
     * Longitude and latitude read from the launching intent (0 when absent) and passed once to the
     * AudioManager constructor.
     */
    double lon;
    double lat;

    private ScreenOFFListenner mScreenOFFListenner;
    private ScreenONListenner mScreenONListenner;
    private GestureDetector mGestureDetector;
    /**
     * Request code for the phone call started by call(); onActivityResult matches it to set
     * isFromTel.
     */
    private final int CALL_REQUEST = 2;
    private final int Message_REQUEST = 3;
    /**
     * True after any return from the help screen; onResume uses it to resume speech or restart
     * recognition, then clears it.
     */
    private boolean isFromHelp = false;
    private boolean isFromTel = false;
    /**
     * Set on touch-down of the help icon so the gesture detector's single tap for the same touch
     * is not forwarded to the manager; cleared when help returns.
     */
    private boolean isClickHelp = false;
    /**
     * Set when onResume opens the help screen on first launch, so the next onResume shows the
     * entry tip and starts recognition instead of taking the isFromHelp branch.
     */
    private boolean isFirstReturnFromHelp = false;
    /**
     * Set when opening help cancelled a running recognition, so returning from help restarts
     * recognition rather than resuming speech.
     */
    private boolean isRecognitionCancle = false;
    private final int REQUSET_CODE_TOHELP = 1;
    private SharedPreferences mSharedPreferences;
    /**
     * Makes the entry tip play only on the first plain resume; every branch that shows the tip
     * clears it.
     */
    private boolean isFirstEnter = true;


    /**
     * Receives messages from the AudioManager and from delayed sends in this class, and dispatches
     * them to view updates. Because it is created during construction on the main thread, every
     * case touches views safely. Delayed messages 95, 98 and 99 are removed in onDestroy.
     */
    public Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case AudioConstant.MSG_RMS_CHANGED:
                    onRmsdBChanged((Float) msg.obj);
                    break;
                case AudioConstant.MSG_SHOW_PROMPT:
                    showPrompt((CharSequence) msg.obj);
                    break;
                case AudioConstant.MSG_USER_INPUT_RESULT:
                    addUserCommand((CharSequence) msg.obj);
                    break;
                case AudioConstant.MSG_GOTO_ACTIVITY:
                    // The target activity is started before this one finishes, so the new screen
                    // replaces the assistant.
                    gotoAcvitivy(msg.obj);
                    finish();
                    break;
                case AudioConstant.MSG_QUIT:
                    finish();
                    break;
                case AudioConstant.MSG_START_RECORD:
                    break;
                case AudioConstant.MSG_READY_FOR_RECORD:
                    startRecord();
                    // A recorder that is ready starts the waveform animation and shows the
                    // tap-to-stop tip. MSG_STOP_RECORD stops the animation and shows the
                    // recognizing tip.
                    showStateTip("点击屏幕停止识别");
                    break;
                case AudioConstant.MSG_STOP_RECORD:
                    stopRecord();
                    showStateTip("正在识别");
                    break;
                case AudioConstant.MSG_END_RECOGNITION:
                    showStateTip(null);
                    break;
                case AudioConstant.MSG_NEW_PLAYING:
                    showStateTip("点击屏幕暂停");
                    break;
                case AudioConstant.MSG_NEW_PAUSE:
                    showStateTip("点击屏幕继续播放");
                    break;
                case AudioConstant.MSG_TTS_START:
                    showStateTip("点击屏幕停止提示音");
                    break;
                case AudioConstant.MSG_TTS_STOPED:
                    showStateTip("点击屏幕开始提示音");
                    break;
                case AudioConstant.MSG_STAND_PLAYING:
                    showStateTip("点击屏幕暂停提示");
                    break;
                case AudioConstant.MSG_STAND_PAUSE:
                    showStateTip("点击屏幕继续播放提示");
                    break;
                case 100:
                    dismissEnterTipGone();
                    break;
                case 95:
                    // Clears the transcript, replays the entry tip and restarts the manager from
                    // an empty conversation.
                    mContentView.removeAllViews();
                    showEnterTip();
                    isFirstEnter = false;
                    mAudioManager.start();
                    break;
                case 666:
                    finish();
                    break;
                case 96:
                    mAudioManager.start();
                    break;
                case 99:
                    mAudioManager.start();
                    break;
                case 98:
                    // Reset before start, so the manager begins a fresh session after an SMS; the
                    // title is then restored.
                    mAudioManager.reset();
                    mAudioManager.start();
                    setNewTitle("车木曹");
                    break;
                default:
                    LogUtils.w(TAG, "unknow message type=" + msg.what);
                    break;
            }
        }
    };

    /**
     * Starts this screen with the coordinates stored as "lon" and "lat" double extras, which
     * initView reads back.
     */
    public static void show(Activity act, double lon, double lat) {
        Intent intent = new Intent(act, AudioRecordActivity.class);
        intent.putExtra("lon", lon);
        intent.putExtra("lat", lat);
        act.startActivity(intent);
    }

    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView inside initContentView, which Android requires for window
        // features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initContentView();
        // initView comes first because setTitle, setLeftView and setRightView rely on the layout
        // being set, and initView builds the AudioManager those listeners call.
        initView();
        setTitle();
        setLeftView();
        setRightView();

    }

    protected void initContentView() {
        setContentView(R.layout.activity_audiorecord);
    }

    protected void initView() {
        // Mode 0 is Context.MODE_PRIVATE; the file holds the "is_first_time_start" flag that
        // onResume checks.
        mSharedPreferences = getApplicationContext().getSharedPreferences("isFirstTimeStart", 0);
        mRlAudioAllArea = (RelativeLayout) findViewById(R.id.rl_audio_all_area);
        mScrollView = (ScrollView) findViewById(R.id.talk_container);
        mContentView = (LinearLayout) findViewById(R.id.talk_content);
        mContentView.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);
        mAudioWaveView = (WaveView) findViewById(R.id.talk_audiowave_view);

        mTipView = (LinearLayout) findViewById(R.id.talk_state_tip);
        mTipTv = (TextView) mTipView.findViewById(R.id.profile_item_title_tv);

        mEnterTipLl = (LinearLayout) findViewById(R.id.ll_audio_enter_tip1);

        // A full wake lock keeps the screen on while the assistant is visible; onResume acquires
        // it and onPause releases it.
        mWakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.FULL_WAKE_LOCK, "AudioAssistant");
        mScreenOFFListenner = new ScreenOFFListenner();
        IntentFilter intentFilterScreenOFF = new IntentFilter();
        intentFilterScreenOFF.addAction(Intent.ACTION_SCREEN_OFF);
        // Both receivers registered here are unregistered in onDestroy; registering them again
        // would need a matching unregister.
        registerReceiver(mScreenOFFListenner, intentFilterScreenOFF);

        mScreenONListenner = new ScreenONListenner();
        IntentFilter intentFilterScreenON = new IntentFilter();
        intentFilterScreenON.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(mScreenONListenner, intentFilterScreenON);

        // Called after mTipView and mTipTv are found, because it styles children of mTipView.
        initBottomView(this);

        lon = 0;
        lat = 0;
        Intent intent3 = getIntent();
        if (intent3 != null) {
            // Extras absent from the intent default to 0, so a direct launch without show() passes
            // (0, 0) to the manager.
            lon = intent3.getDoubleExtra("lon", 0);
            lat = intent3.getDoubleExtra("lat", 0);

        }

        mAudioManager = new AudioManager(getApplicationContext(), mHandler, lon, lat, this);

        mGestureDetector = new GestureDetector(getApplicationContext(), new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // On a tap on the help icon, touch-down has already set isClickHelp, so that tap
                // does not also toggle the audio view.
                if (!isClickHelp) {
                    mAudioManager.onClickAudioView();
                }
                StatService.onEvent(getApplicationContext(), "94", "pass", 1);
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A fling counts only when the raw horizontal travel is more than 100 px. For
                // example, a swipe from x=50 to x=200 (150 px right) reads the previous item,
                // while exactly 100 px does nothing. The statistics event is logged even when the
                // navigation condition fails.
                if (e2.getRawX() - e1.getRawX() > 100) {
                    StatService.onEvent(getApplicationContext(), "96", "pass", 1);
                    // Previous/next navigation applies only while news, jokes or stories are being
                    // spoken; in other command types or states the fling is ignored.
                    if ((mAudioManager.mCurrentCmdType == AudioManager.CommandType.NEWS || mAudioManager.mCurrentCmdType == AudioManager.CommandType.JOKE || mAudioManager.mCurrentCmdType == AudioManager.CommandType.STORY) && (mAudioManager.mCurrentAudioState == AudioManager.AudioState.SPEACH)) {
                        //上一段资讯
                        addUserCommand("读上一个");
                        mAudioManager.speechPre();
                    }
                } else if (e1.getRawX() - e2.getRawX() > 100) {
                    StatService.onEvent(getApplicationContext(), "95", "pass", 1);
                    if ((mAudioManager.mCurrentCmdType == AudioManager.CommandType.NEWS || mAudioManager.mCurrentCmdType == AudioManager.CommandType.JOKE || mAudioManager.mCurrentCmdType == AudioManager.CommandType.STORY) && (mAudioManager.mCurrentAudioState == AudioManager.AudioState.SPEACH)) {
                        //下一段资讯
                        addUserCommand("读下一个");
                        mAudioManager.speechNext();
                    }
                }
                return false;
            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();

        // Paired with mAudioManager.stop() in onStop; onResume later calls start() or a resume
        // method on the initialized manager.
        mAudioManager.init();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Branches are tested in order, so a first launch always wins. It stops or pauses audio,
        // opens help, and writes the flag as false so later resumes skip this branch. Returning
        // from that help screen also sets isFromHelp in onActivityResult, but the
        // isFirstReturnFromHelp branch is checked first, and it clears isFromHelp itself.
        if (mSharedPreferences.getBoolean("is_first_time_start", true)) {
            isFirstReturnFromHelp = true;
            if (mAudioManager.mCurrentAudioState == AudioManager.AudioState.RECOGNITION) {
                mAudioManager.stop();
            } else if (mAudioManager.mCurrentAudioState == AudioManager.AudioState.SPEACH) {
                mAudioManager.speakPause();
            }
            Intent intent = new Intent(this, AudioHelpActivity.class);
            startActivityForResult(intent, REQUSET_CODE_TOHELP);
            mSharedPreferences.edit().putBoolean("is_first_time_start", false).commit();
        } else if (isFirstReturnFromHelp) {
            showEnterTip();
            isFirstEnter = false;
            isFirstReturnFromHelp = false;
            isFromHelp = false;
            //进入默认识别
            mAudioManager.start();
        } else if (isFromHelp) {
            if (isRecognitionCancle) {
                //继续识别
                mAudioManager.start();
                isRecognitionCancle = false;
            } else {
                //继续播放资讯
                mAudioManager.speakResume();
            }
            isFromHelp = false;
        } else if (isFromTel) {
            // After a call, recognition is cancelled and reset, and message 99 restarts the
            // manager one second later instead of at once.
            mAudioManager.recognizerCacel();
            mAudioManager.reset();
            android.os.Message message = android.os.Message.obtain();
            message.what = 99;
            mHandler.sendMessageDelayed(message, 1 * 1000);
            isFromTel = false;
        } else {
            if (isFirstEnter) {
                showEnterTip();
                isFirstEnter = false;
            }
            mAudioManager.start();
        }
        //保持屏幕不锁屏
        mWakeLock.acquire();
        //百度统计
        StatService.onResume(this);
    }


    /**
     * Releases the wake lock acquired on every onResume, so the screen can lock once the assistant
     * is hidden.
     */
    @Override
    protected void onPause() {
        super.onPause();
        //取消保持屏幕不锁屏
        mWakeLock.release();
        //百度统计
        StatService.onPause(this);
    }


    @Override
    protected void onStop() {
        super.onStop();

        mAudioManager.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending delayed messages that would call start() or reset() are removed before
        // release(), so they cannot reach a released manager.
        mHandler.removeMessages(95);
        mHandler.removeMessages(98);
        mHandler.removeMessages(99);
        mAudioManager.release();
        //取消注册监听
        unregisterReceiver(mScreenOFFListenner);
        unregisterReceiver(mScreenONListenner);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 先交给手势识别，再正常分发
        mGestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    protected void setTitle() {
        mTitle = (TextView) findViewById(R.id.tv_audio_title);
        mTitle.setText("车木曹");
    }

    protected void setLeftView() {
        mLeftIv = (ImageView) findViewById(R.id.iv_audio_left);
        mLeftIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    protected void setRightView() {
        mRightIV = (ImageView) findViewById(R.id.iv_audio_right);
        mRightIV.setVisibility(View.VISIBLE);
        // On touch-down it cancels and resets a running recognition (setting isRecognitionCancle)
        // or pauses speech, then opens help for a result. Returning true consumes the whole touch
        // sequence for this view.
        mRightIV.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isClickHelp = true;
                        if (mAudioManager.mCurrentAudioState == AudioManager.AudioState.RECOGNITION) {
                            mAudioManager.recognizerCacel();
                            mAudioManager.reset();
                            isRecognitionCancle = true;
                        } else if (mAudioManager.mCurrentAudioState == AudioManager.AudioState.SPEACH) {
                            //暂停资讯
                            mAudioManager.speakPause();
                        }
                        Intent intent = new Intent(AudioRecordActivity.this, AudioHelpActivity.class);
                        startActivityForResult(intent, REQUSET_CODE_TOHELP);
                        break;
                }
                return true;
            }
        });
        // Registers the same help-opening logic as a click listener; onClick below repeats the
        // touch handler's steps.
        mRightIV.setOnClickListener(this);
    }

    /**
     * 显示语音助手某一个状态的 Tip
     *
     * @param text 状态文本
     */
    protected void showStateTip(String text) {
        // A null text hides the tip with INVISIBLE, so the tip area keeps its layout space.
        if (text != null) {
            mTipView.setVisibility(View.VISIBLE);
            mTipTv.setText(text);
        } else
            mTipView.setVisibility(View.INVISIBLE);
    }

    private void initBottomView(Context context) {

        v1 = mTipView.findViewById(R.id.profile_item_title_left);
        v2 = mTipView.findViewById(R.id.profile_item_title_right);

        // Both divider views beside the tip text get the shared split colour, and the tip text
        // gets the alternate normal text colour.
        v1.setBackgroundColor(context.getResources().getColor(R.color.common_view_split_bg));
        v2.setBackgroundColor(context.getResources().getColor(R.color.common_view_split_bg));

        mTipTv.setTextColor(context.getResources().getColor(R.color.common_text_color_normal_another));
    }

    /**
     * 信息提示
     *
     * @param text 要提示的消息
     */
    public void showPrompt(CharSequence text) {
        // Null or empty prompts are dropped, so no blank line is added to the transcript.
        if (!TextUtils.isEmpty(text)) {
            // 通过LinearLayout容器添加显示
            addTipText(text);
        }
    }

    /**
     * 开始录音动画
     */
    public void startRecord() {
        mAudioWaveView.startAni();
    }

    /**
     * 结束录音动画
     */
    public void stopRecord() {
        mAudioWaveView.stopAni();
    }

    /**
     * 跳转到Activity 跳转目标 Activity 由obj 来决定
     *
     * @param obj Object对象，必须是 ActivityInfo 实例
     */
    protected void gotoAcvitivy(Object obj) {
        // Anything that is not an ActivityInfo, including null, is ignored. The target class comes
        // from info.cls and its extras from info.bundle.
        if (obj != null && obj instanceof ActivityInfo) {
            ActivityInfo info = (ActivityInfo) obj;
            startActivity(new Intent(this, info.cls).putExtras(info.bundle));
        }
    }

    /**
     * Appends an assistant prompt as a left-aligned 16dp line in the talk_title colour, with 10dp
     * of top padding, then scrolls to the newest line.
     */
    private void addTipText(CharSequence text) {
        TextView text_tip = new TextView(this);
        text_tip.setTextColor(getResources().getColor(R.color.talk_title));
        text_tip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        text_tip.setText(text);
        text_tip.setPadding(0, calculateDpToPx(10), 0, 0);
        mContentView.addView(text_tip);
        scrollToBottom(mScrollView, mContentView);
    }

    /**
     * Appends the user's words as a right-aligned white 18dp line. Fling navigation also uses this
     * to echo the implied command.
     */
    private void addUserCommand(CharSequence text) {
        TextView text_com = new TextView(this);
        text_com.setGravity(Gravity.RIGHT);
        text_com.setTextColor(getResources().getColor(R.color.white));
        text_com.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        text_com.setText(text);
        text_com.setPadding(0, calculateDpToPx(10), 0, 0);
        mContentView.addView(text_com);
        scrollToBottom(mScrollView, mContentView);
    }

    /**
     * 麦克风声音大小改变时会返回此方法
     *
     * @param rmsdB 声音大小
     */
    protected void onRmsdBChanged(float rmsdB) {
        // The level is clamped, divided by 10 and capped at 100. For example, 300 gives 30 and
        // 2000 gives 200, which is capped to 100. Values at or below 0 pass through unchanged.
        if (rmsdB > MAX_POWER) {
            rmsdB = MAX_POWER;
        }

        float rate = rmsdB / 10;

        float value;
        if (Float.compare(rate, 100) > 0) {
            value = 100;
        } else {
            value = rate;
        }

        mAudioWaveView.setValue(value);
    }

    public void scrollToBottom(final View scroll, final View inner) {

        // Posting defers the scroll until after the current message. The offset is inner's
        // measured height minus the scroller's height: 1200 and 800 give a scroll to 400, while
        // 500 and 800 give -300, clamped to 0.
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                if (scroll == null || inner == null) {
                    return;
                }

                int offset = inner.getMeasuredHeight() - scroll.getHeight();
                if (offset < 0) {
                    offset = 0;
                }

                scroll.scrollTo(0, offset);
            }
        });
    }

    /**
     * 计算需要的px padding
     *
     * @param padding_in_dp dp 值
     * @return 对应的 px 值
     */
    private int calculateDpToPx(int padding_in_dp) {
        final float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel for positive inputs. For
        // example, 10dp at density 1.5 is 15.5 and becomes 15, and at density 2.75 it is 28.0 and
        // becomes 28.
        return (int) (padding_in_dp * scale + 0.5f);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_audio_right:
                // Same steps as the help icon's touch-down handler: cancel and reset recognition
                // with isRecognitionCancle set, or pause speech, then open help with
                // REQUSET_CODE_TOHELP.
                if (mAudioManager.mCurrentAudioState == AudioManager.AudioState.RECOGNITION) {
                    mAudioManager.recognizerCacel();
                    mAudioManager.reset();
                    isRecognitionCancle = true;
                } else if (mAudioManager.mCurrentAudioState == AudioManager.AudioState.SPEACH) {
                    //暂停资讯
                    mAudioManager.speakPause();
                }
                Intent intent = new Intent(this, AudioHelpActivity.class);
                startActivityForResult(intent, REQUSET_CODE_TOHELP);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Android delivers this before the following onResume, so the flags set here choose the
        // onResume branch.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUSET_CODE_TOHELP:
                isFromHelp = true;
                isClickHelp = false;
                break;
            case CALL_REQUEST:
                isFromTel = true;
                // Recognition is cancelled as soon as the call returns. onResume then sees
                // isFromTel, resets the manager and restarts it one second later.
                mAudioManager.recognizerCacel();
                setNewTitle("车木曹");
                break;
        }
    }


    private class ScreenOFFListenner extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

    private class ScreenONListenner extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

    /**
     * Places the call with ACTION_CALL for a tel: URI. It is started for a result so that
     * returning takes the isFromTel path in onResume.
     */
    public void call(String phoneNum) {
        Intent intent2 = new Intent();
        intent2.setAction(Intent.ACTION_CALL);
        intent2.setData(Uri.parse("tel:" + phoneNum));
        startActivityForResult(intent2, CALL_REQUEST);
    }

    public void sendMessage(String phoneNum, String msgContent) {
        SmsManager smsManager = SmsManager.getDefault();
        // divideMessage splits long text into SMS-sized parts, and each part is sent as its own
        // message with no sent or delivery callbacks.
        ArrayList<String> strings = smsManager.divideMessage(msgContent);
        for (String str : strings) {
            smsManager.sendTextMessage(phoneNum, null, str, null, null);
        }
        mAudioManager.showAutoPrompt("短信已发送");
        // After the prompt, message 98 two seconds later resets and restarts the manager and
        // restores the title.
        mHandler.sendEmptyMessageDelayed(98, 2 * 1000);
    }

    public void showEnterTip() {
        // Fades the entry tip to fully opaque over 600 ms. When it ends, the listener posts
        // MSG_ENTERTIP_SHOW_ANIMATOR_END to mHandler so the handler can continue the sequence.
        ViewPropertyAnimator animator = ViewPropertyAnimator.animate(mEnterTipLl).alpha(1).setDuration(600);
        animator.setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                mHandler.sendEmptyMessage(AudioConstant.MSG_ENTERTIP_SHOW_ANIMATOR_END);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animator.start();
    }

    public void dismissEnterTipGone() {
        // Fades the entry tip to transparent over 800 ms, then posts
        // MSG_ENTERTIP_DISMISS_ANIMATOR_END to mHandler.
        ViewPropertyAnimator animator = ViewPropertyAnimator.animate(mEnterTipLl).alpha(0).setDuration(800);
        animator.setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                mHandler.sendEmptyMessage(AudioConstant.MSG_ENTERTIP_DISMISS_ANIMATOR_END);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        animator.start();
    }

    public void setNewTitle(String mTitleName) {
        // mTitle is null until setTitle runs in onCreate, so calls made earlier are ignored.
        if (mTitle != null) {
            mTitle.setText(mTitleName);
        }
    }
}
