/*
 * Shows the user's task screen: stock, estimated value, weekly ranking, badge level and the state
 * of the sign-in, comment, blessing and contacts tasks. onCreate binds the views, registers with
 * the event bus and queues a TaskJob for the current phone number. The screen fills in only when
 * onTaskResponseEvent receives a TaskEvent, reads TaskModel data through a background task and
 * passes it to onQueryDataSuccess. That method saves valuation and mission info through
 * MethodsUtils, fills the texts in initData and then runs taskLogic, which reads the saved mission
 * times back into data, currentDate and currentDate1. The sign-in click depends on those fields,
 * so taps before the first successful load are ignored, and on Android M and later the comment
 * button goes through a camera permission check.
 */
package com.lantera.chemucao.ui;

import android.Manifest;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantera.chemucao.MucaoApplication;
import com.lantera.chemucao.R;
import com.lantera.chemucao.Variables;
import com.lantera.chemucao.common.SimpleBackgroundTask;
import com.lantera.chemucao.dao.TaskData;
import com.lantera.chemucao.events.BusProvider;
import com.lantera.chemucao.events.TaskEvent;
import com.lantera.chemucao.jobs.TaskJob;
import com.lantera.chemucao.model.TaskModel;
import com.lantera.chemucao.spitsprocess.ui.CameraManager;
import com.lantera.chemucao.ui.baseui.NewBaseActivity;
import com.lantera.chemucao.utils.DensityUtil;
import com.lantera.chemucao.utils.MethodsUtils;
import com.path.android.jobqueue.JobManager;
import com.squareup.otto.Subscribe;

public class TaskActivity extends NewBaseActivity implements View.OnClickListener {

    private TextView stockTv, moneyTv, weekStockTv, rankingTv,
            gradeTv, numberTv, bubbleTv, certifyTv, certifyTitleTv;
    private RelativeLayout certifyLayout, commentLayout, blessedLayout,
            contactsLayout;
    private Button signInBtn, commentBtn, blessedBtn,
            contactsBtn, certifyBtn;
    private CheckBox leveloneCb, leveltwoCb, levelThreeCb,
            levelFourCb, levelFiveCb;
    private String level_name;
    private int level_differ_num;
    /**
     * Millisecond time taken in taskLogic; the sign-in click measures the gap from the last
     * sign-in against it.
     */
    private long currentDate;
    /**
     * currentDate formatted by MethodsUtils; it is compared with the part of data[0] before its
     * first space to tell whether today already has a sign-in.
     */
    private String currentDate1;
    /**
     * Saved mission times, in the order logged in taskLogic: 0 sign-in, 1 comment reward, 2 share
     * reward, 3 comment done, 4 share done. Null until taskLogic first runs.
     */
    private String[] data;
    private JobManager jobManager;
    private static final int PERMISSION_REQUEST_CODE = 2;
    private LinearLayout levelLayout;
    /**
     * Stock added by the current sign-in; onClick sets it and verticalRun shows it in the bubble
     * text.
     */
    private int mAddStock;
    private Button baiduSSPBtn;
    private RelativeLayout baiduSSPLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task);
        initView();
        // Registered after initView so that a delivered event finds the views already bound;
        // onDestroy unregisters.
        BusProvider.getInstance().register(this);
        jobManager = MucaoApplication.getContext().getJobManager();
        // This only queues the load; nothing on screen changes until a TaskEvent reaches
        // onTaskResponseEvent.
        jobManager.addJobInBackground(new TaskJob(Variables.userPhoneNumber));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so the bus stops delivering events to a
        // destroyed screen.
        BusProvider.getInstance().unregister(this);
    }

    private void taskLogic() {
        // Reads back what onQueryDataSuccess has just saved, so this must run after
        // saveMissionInfo; the fields set here are what the sign-in click reads later.
        data = MethodsUtils.getMissionInfo(this); //上次每个任务时间数据

        currentDate = System.currentTimeMillis();
        currentDate1 = MethodsUtils.formatCurrentDate(currentDate);

        Log.e("task", "当前日期:" + currentDate);
        Log.e("task", "上次签到的时间:" + MethodsUtils.formatSystemTime(data[0]));
        Log.e("task", "上次领取点评/吐槽任务奖励的时间:" + MethodsUtils.formatSystemTime(data[1]));
        Log.e("task", "上次领取分享任务奖励的时间:" + MethodsUtils.formatSystemTime(data[2]));
        Log.e("task", "上次完成点评/吐槽任务的时间:" + MethodsUtils.formatSystemTime(data[3]));
        Log.e("task", "上次完成分享任务的时间:" + MethodsUtils.formatSystemTime(data[4]));

        //签到按钮的逻辑显示处理
        if (!currentDate1.equals(spiltDate(data[0]))) {
            // The date part differs, so no sign-in is recorded for today and the red button
            // invites one; spiltDate keeps only the text before the first space of the saved time.
            signInBtn.setText("签到");
            signInBtn.setBackgroundResource(R.drawable.task_btn_red);
        } else {
            signInBtn.setText("已签到");
            signInBtn.setBackgroundResource(R.drawable.task_btn_grey);
        }

        // The literal is compared first, so a null status falls to the else branch and shows the
        // green button.
        if ("ing".equals(MethodsUtils.getContactsStatus(this))) {
            contactsBtn.setText("努力中");
            contactsBtn.setBackgroundResource(R.drawable.task_btn_blue);
        }else {
            contactsBtn.setText("去赚吧");
            contactsBtn.setBackgroundResource(R.drawable.task_btn_green);
        }
    }

    @Subscribe
    public void onTaskResponseEvent(TaskEvent event) {
        // Events that arrive while isVisible() returns false are dropped, so the screen keeps its
        // old data until another event comes.
        if (isVisible()) {
            onComplete(event);
        }
    }

    private void onComplete(TaskEvent event) {
        // The content comes from the TaskModel singleton, not from the event: onRun fetches it and
        // onSuccess hands it to onQueryDataSuccess.
        new SimpleBackgroundTask<TaskData>(this) {

            @Override
            protected TaskData onRun() {
                return TaskModel.getInstance().getData();
            }

            @Override
            protected void onSuccess(TaskData result) {
                onQueryDataSuccess(result);
            }
        }.execute();
    }

    private void onQueryDataSuccess(TaskData result) {
        // A null result or a non-zero code leaves the screen unchanged and shows no message.
        if (result != null&&result.code==0) {
            TaskData.Info taskInfo=result.data.info;
            TaskData.Mission missionInfo=result.data.mission;
            if (taskInfo!=null &&missionInfo!=null) {
                // Saving comes first because taskLogic reads the mission times back from storage,
                // and TaskDetailActivity reads the valuation info saved here.
                MethodsUtils.saveValuationInfo(taskInfo.own_share, taskInfo.share_value_last,
                        taskInfo.share_value, taskInfo.share_value_next);
                MethodsUtils.saveMissionInfo(missionInfo.sign_time, missionInfo.event_gift_time,
                        missionInfo.share_gift_time, missionInfo.last_event_time, missionInfo.last_share_time);
                initData(result);
                taskLogic(); //或恢复数据后做逻辑判断
            } else {
                Log.e("task", "获取数据失败");
                // If info or mission is missing, the screen closes instead of showing partial
                // data.
                finish();
            }
        }
    }

    private void initView() {
        stockTv = (TextView) findViewById(R.id.stockTv);
        moneyTv = (TextView) findViewById(R.id.moneyTv);
        weekStockTv = (TextView) findViewById(R.id.weekStockTv);
        rankingTv = (TextView) findViewById(R.id.rankingTv);
        gradeTv = (TextView) findViewById(R.id.gradeTv);
        numberTv = (TextView) findViewById(R.id.numberTv);
        bubbleTv = (TextView) findViewById(R.id.bubbleTv); //冒泡动画效果
        certifyTv = (TextView) findViewById(R.id.certifyTv);
        certifyTitleTv = (TextView) findViewById(R.id.certifyTitleTv);

        certifyLayout = (RelativeLayout) findViewById(R.id.certifyLayout); //认证view
        certifyLayout.setOnClickListener(this);
        commentLayout = (RelativeLayout) findViewById(R.id.commentLayout); //点评
        commentLayout.setOnClickListener(this);
        blessedLayout = (RelativeLayout) findViewById(R.id.blessedLayout); //祝福
        blessedLayout.setOnClickListener(this);
        contactsLayout = (RelativeLayout) findViewById(R.id.contactsLayout); //通讯录
        contactsLayout.setOnClickListener(this);
        baiduSSPLayout = (RelativeLayout) findViewById(R.id.baiduSSPLayout); //百度的
        baiduSSPLayout.setOnClickListener(this);


        levelLayout = (LinearLayout) findViewById(R.id.levelLayout); //等级
        levelLayout.setOnClickListener(this);
        certifyBtn = (Button) findViewById(R.id.certifyBtn); //认证按钮
        certifyBtn.setOnClickListener(this);
        signInBtn = (Button) findViewById(R.id.signInBtn);
        signInBtn.setOnClickListener(this);
        commentBtn = (Button) findViewById(R.id.commentBtn);
        commentBtn.setOnClickListener(this);
        blessedBtn = (Button) findViewById(R.id.blessedBtn);
        blessedBtn.setOnClickListener(this);
        contactsBtn = (Button) findViewById(R.id.contactsBtn);
        contactsBtn.setOnClickListener(this);
        baiduSSPBtn = (Button) findViewById(R.id.baiduSSPBtn);
        baiduSSPBtn.setOnClickListener(this);

        leveloneCb = (CheckBox) findViewById(R.id.levelOneCb);
        leveltwoCb = (CheckBox) findViewById(R.id.leveltwoCb);
        levelThreeCb = (CheckBox) findViewById(R.id.levelThreeCb);
        levelFourCb = (CheckBox) findViewById(R.id.levelFourCb);
        levelFiveCb = (CheckBox) findViewById(R.id.levelFiveCb);
    }

    private void initData(TaskData result) {
        // userInfo[9] decides the certify text: only "f" or "F" picks the second text, and any
        // other value, including null, picks the first.
        String[] userInfo = MethodsUtils.getUserData(this);

        if (!"f".equals(userInfo[9]) && !"F".equals(userInfo[9])) {
            certifyTv.setText("真实高富帅");
        } else {
            certifyTv.setText("真实白富美");
        }

        if("y".equals(result.data.certify)){
            // Throws NumberFormatException if mission_complete is not an integer. The thresholds
            // are 2, 5, 20, 50 and 100 completed tasks. Each band checks every box below it and
            // stores the next badge name and how many tasks remain. Example: 7 falls in the 5 to
            // 19 band, checks the first two boxes, names 车侠 and leaves 20 - 7 = 13. Boxes are only
            // ever set to checked here, so a later load with a lower count keeps the earlier
            // checks.
            int taskNum = Integer.parseInt(result.data.info.mission_complete);
            if (taskNum < 2) {
                level_name = "车夫";
                level_differ_num = 2 - taskNum;
            } else if (taskNum >= 2 && taskNum < 5) {
                leveloneCb.setChecked(true);
                level_name = "车迷";
                level_differ_num = 5 - taskNum;
            } else if (taskNum >= 5 && taskNum < 20) {
                leveloneCb.setChecked(true);
                leveltwoCb.setChecked(true);
                level_name = "车侠";
                level_differ_num = 20 - taskNum;
            } else if (taskNum >= 20 && taskNum < 50) {
                leveloneCb.setChecked(true);
                leveltwoCb.setChecked(true);
                leveloneCb.setChecked(true);
                levelThreeCb.setChecked(true);
                level_name = "车王";
                level_differ_num = 50 - taskNum;
            } else if (taskNum >= 50 && taskNum < 100) {
                leveloneCb.setChecked(true);
                leveltwoCb.setChecked(true);
                levelThreeCb.setChecked(true);
                levelFourCb.setChecked(true);
                level_name = "车神";
                level_differ_num = 100 - taskNum;
            } else if (taskNum >= 100) {
                // level_name and level_differ_num are not set in this band; the next block shows
                // the completion text instead, so they are not read.
                leveloneCb.setChecked(true);
                leveltwoCb.setChecked(true);
                levelThreeCb.setChecked(true);
                levelFourCb.setChecked(true);
                levelFiveCb.setChecked(true);
            }

            if (taskNum >= 100) {
                gradeTv.setText("恭喜您获得全部");
                numberTv.setText("任务勋章! !");
            } else {
                gradeTv.setText("距离获得" + level_name + "徽章");
                numberTv.setText("还差" + level_differ_num + "个任务");
            }

            if ("y".equals(result.data.is_get_certify)) {
                // Once is_get_certify is "y", the certify title and entry are hidden, and nothing
                // on this screen shows them again.
                certifyTitleTv.setVisibility(View.GONE);
                certifyLayout.setVisibility(View.GONE);
            }
        } else {
            // Uncertified users get two fixed resource texts instead of badge progress.
            gradeTv.setText(getResources().getText(R.string.task_unCertify_grade_tip_one));
            numberTv.setText(getResources().getText(R.string.task_unCertify_grade_tip_two));
        }

        stockTv.setText(result.data.info.own_share);
        // The estimated money is own_share times share_value as doubles; own_share 10 and
        // share_value 1.5 give 约15.0元. If either value does not parse as a number,
        // NumberFormatException is thrown.
        moneyTv.setText("约" + Double.parseDouble(result.data.info.own_share) *
                Double.parseDouble(result.data.info.share_value) + "元");

        weekStockTv.setText(result.data.info.weekly_share);
        // Negative or zero means the ranking number dropped, which is shown as a rise. For
        // example, this week 8 and last week 12 give -4, shown as 上升4.
        int upRanking = Integer.parseInt(result.data.info.weekly_ranking) -
                Integer.parseInt(result.data.info.lastweek_ranking);
        if (upRanking <= 0) {
            rankingTv.setText("本周全国排名第" + result.data.info.weekly_ranking
                     + "名, 比上周上升" + (-upRanking) + "名");
        } else {
            rankingTv.setText("本周全国排名第" + result.data.info.weekly_ranking
                     + "名, 比上周下降" + upRanking + "名");
        }
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.levelLayout: //任务等级
                // The popup is anchored under the second level checkbox, not under the tapped
                // layout.
                showPopupWindow(leveltwoCb);
                break;
            case R.id.certifyLayout:
                // Every detail entry passes the same status text and blue background; only the tag
                // changes the content TaskDetailActivity shows.
                TaskDetailActivity.show(TaskActivity.this, "certify", "审核中", R.drawable.task_btn_blue);
                break;
            case R.id.certifyBtn:
                SettingActivity.show(this);
                break;
            case R.id.signInBtn:
                // Taps that come before taskLogic has run are ignored.
                if (data == null || currentDate1 == null) {
                    break;
                }
                if (!currentDate1.equals(spiltDate(data[0]))) {
                    signInBtn.setText("已签到");
                    signInBtn.setBackgroundResource(R.drawable.task_btn_grey);

                    // More than 24 hours since the last sign-in gives 1, otherwise 2. Example: a
                    // sign-in 20 hours ago gives 2, and one 30 hours ago gives 1.
                    if ((currentDate - MethodsUtils.formatSystemTime(data[0])) > 1000 * 60 * 60 * 24) {
                        mAddStock = 1;
                    } else {
                        mAddStock = 2;
                    }
                    // data[0] is replaced with today's formatted date; this method does not
                    // persist the change.
                    data[0] = currentDate1;
                    verticalRun(bubbleTv);
                } else {
                    MethodsUtils.showToast("您今天已签到, 请明天再来咯", false);
                }
                break;
            case R.id.commentLayout:
                TaskDetailActivity.show(TaskActivity.this, "comment", "审核中", R.drawable.task_btn_blue);
                break;
            case R.id.commentBtn:
                // Runtime permission checks exist only from Android M on; older versions grant
                // permissions at install, so the camera opens directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    checkPermission();
                } else {
                    CameraManager.getInst().openCamera(this);
                }
                break;
            case R.id.blessedLayout:
                TaskDetailActivity.show(TaskActivity.this, "blessed", "审核中", R.drawable.task_btn_blue);
                break;
            case R.id.blessedBtn:
                OptionPoolActivity.show(TaskActivity.this);
                break;
            case R.id.contactsLayout:
                TaskDetailActivity.show(TaskActivity.this, "contacts", "审核中", R.drawable.task_btn_blue);
                break;
            case R.id.contactsBtn:
                // "ing" shows a toast and "draw" does nothing. Any other status, including null,
                // opens OptionPoolActivity and stores "ing". The button text changes only when
                // taskLogic runs again.
                if (!"ing".equals(MethodsUtils.getContactsStatus(this))) {
                    if (!"draw".equals(MethodsUtils.getContactsStatus(this))) {
                        OptionPoolActivity.show(this);
                        MethodsUtils.saveContactsStatus("ing");
                    }
                } else {
                    MethodsUtils.showToast("去个人主页分享期权页吧!",false);
                }
                break;
            default:
                break;
        }
    }

    private void toSpitlotsProcess() {
        if (23 == Build.VERSION.SDK_INT) {
            checkPermission();
        } else {
            CameraManager.getInst().openCamera(this);
        }
    }

    /**
     * 获取相机与存储权限，已授权则直接打开相机
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void checkPermission() {
        String permissions[] = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}; //危险权限
        // The camera opens only when both checks pass. Otherwise both entries of permissions are
        // requested, and the answer arrives in onRequestPermissionsResult under
        // PERMISSION_REQUEST_CODE.
        if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            CameraManager.getInst().openCamera(this);
        } else {
            //不同时则去申请弹出权限框
            this.requestPermissions(permissions, PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        doNext(requestCode, grantResults);
    }

    private void doNext(int requestCode, int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // Both entries must be granted. A cancelled request yields an empty array and falls
            // through to the toast.
            if (grantResults.length >= 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                CameraManager.getInst().openCamera(this);
            } else {
                MethodsUtils.showToast("请允许相机与文件读写权限", false);
            }
        }
    }

    public String spiltDate(String str) {
        // Returns the text before the first space, or the whole string when it has none; a null
        // argument throws NullPointerException.
        return str.split(" ")[0];
    }

    public static void show(Activity act) {
        // Starts this screen with no extras; all of its content is loaded after creation.
        Intent intent = new Intent(act, TaskActivity.class);
        act.startActivity(intent);
    }

    @Override
    protected boolean showActionBar() {
        return true;
    }

    @Override
    protected void setLeftView() {
        super.setLeftView();
        imageViewBack.setVisibility(View.VISIBLE);
        textViewTitle.setText("我的任务");
    }

    @Override
    protected void setRightView() {
        super.setRightView();
        // Sizes the right action-bar image to 80 by 40 dp; tapping it opens ExChangeActivity.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dp2px(80), DensityUtil.dp2px(40));
        imageViewRight0.setLayoutParams(params);
        imageViewRight0.setImageResource(R.drawable.withdraw);
        imageViewRight0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExChangeActivity.show(TaskActivity.this);
            }
        });
    }

    /**
     * 垂直方向的属性动画
     */
    public void verticalRun(final View view) {
        // Moves the view's translationY from 0 to -250 dp over one second and hides the view at
        // the end. Each run starts again from 0, so a later bubble rises from the original spot.
        bubbleTv.setText("期权+" + mAddStock);
        bubbleTv.setVisibility(View.VISIBLE);
        ValueAnimator animator = ValueAnimator.ofFloat(0, DensityUtil.dp2px(-250));
        animator.setTarget(view);
        animator.setDuration(1000).start();
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                view.setTranslationY(value);
            }
        });
    }

    /**
     * 显示弹窗
     *
     * @param view 点击view
     */
    private void showPopupWindow(View view) {
        //设置contentView
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_window, null);
        // The popup is 220 dp wide and as tall as its content; showAsDropDown places it 65 dp left
        // of and 10 dp above the anchor's lower-left corner.
        final PopupWindow popupWindow = new PopupWindow(contentView,
                DensityUtil.dp2px(220), ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // 设置背景，点击外部才能关闭
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.badge_bg));
        // 设置好参数之后再show
        popupWindow.showAsDropDown(view, DensityUtil.dp2px(-65), DensityUtil.dp2px(-10));
    }
}
