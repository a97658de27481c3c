/*
 * Profile screen for either a car, identified by plate, or a road, with the target read from the
 * static Variables fields that show() and other screens set. It hosts four profile fragments and a
 * bottom bar with follow, leave-message and chat actions. Each onResume queues
 * QueryCarRoadProfileJob. The matching bus event then reloads CarRoadProfileInfoModel in the
 * background, copies the follow and certification state and refreshes the title and checkbox. Each
 * onPause queues UpLoadConcernJob with the current follow state. Chat either opens
 * CarFriendGroupActivity for the user's own car or finds or creates a two-member instant-messaging
 * conversation and opens ChatActivity.
 */
package com.lantera.chemucao.ui;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMConversationQuery;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationQueryCallback;
import com.baidu.mobstat.StatService;
import com.lantera.chemucao.MucaoApplication;
import com.lantera.chemucao.R;
import com.lantera.chemucao.Variables;
import com.lantera.chemucao.common.SimpleBackgroundTask;
import com.lantera.chemucao.dao.CarRoadProfileData;
import com.lantera.chemucao.events.BusProvider;
import com.lantera.chemucao.events.QueryCarRoadResponseEvent;
import com.lantera.chemucao.jobs.QueryCarRoadProfileJob;
import com.lantera.chemucao.jobs.UpLoadConcernJob;
import com.lantera.chemucao.model.CarRoadProfileInfoModel;
import com.lantera.chemucao.ui.baseui.BaseActivity;
import com.lantera.chemucao.ui.fragment.ProfileHeadFragment;
import com.lantera.chemucao.ui.fragment.ProfileMessageFragment;
import com.lantera.chemucao.ui.fragment.ProfileUpDownFragment;
import com.lantera.chemucao.ui.fragment.ProfileVisitorFragment;
import com.lantera.chemucao.utils.MethodsUtils;
import com.lantera.chemucao.utils.WeChatUtils;
import com.path.android.jobqueue.JobManager;
import com.squareup.otto.Subscribe;

import java.util.Arrays;
import java.util.List;

public class CarRoadProfileActivity extends BaseActivity implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private ScrollView scrollView;

    // 是否是第一次进入
    private boolean mIsFirstTime = true;

    // 会话名字
    private String mConversationName;
    /**
     * Set from an existing or newly created conversation and passed to ChatActivity.
     */
    private String mConversationId;

    // 记录车的车牌号或者路的名字
    private String mVehicleOrRoad;
    // 是否关注
    private String mIsConcern;

    // 是否是车
    private boolean isCar;
    // 是否是认证车主
    private boolean isCer;

    /**
     * Static, so the conversation found last is kept across instances of this screen.
     */
    private static AVIMConversation mAvimConversation;

    /**
     * The other party's phone, copied from Variables.curPhone in sendMsg.
     */
    private String mReceiver;

    private TextView mLeaveMessageTV;
    private TextView mChatTV;
    private CheckBox mFollowCB;
    // 是否正在根据数据设置关注状态
    private boolean mUpdatingFollow;

    private ProfileHeadFragment profileHeadFragment;
    private ProfileVisitorFragment visitorFragment;
    private ProfileUpDownFragment upDownFragment;
    private ProfileMessageFragment profileMessageFragment;
    private JobManager jobManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both come from static state, and isCar is the value show() stored just before starting
        // this screen.
        mVehicleOrRoad = Variables.curNameOrVehicle;
        isCar = Variables.isCar;

        // initView must run first, because initFragment and the bus callbacks use the views it
        // looks up.
        initView();
        initData();
        initFragment();
        BusProvider.getInstance().register(this);
        // Ready before onResume, which queues the profile query with it.
        jobManager = MucaoApplication.getContext().getJobManager();
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_car_road_base);
    }

    @Override
    protected void initView() {
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        scrollView.smoothScrollTo(0, 20);

        mFollowCB = (CheckBox) findViewById(R.id.follow_cb);
        mLeaveMessageTV = (TextView) findViewById(R.id.leave_message_tv);
        mChatTV = (TextView) findViewById(R.id.chat_tv);

        View divider01 = findViewById(R.id.message_divider01);
        View divider02 = findViewById(R.id.message_divider02);

        // 是否是车
        if (Variables.isCar == true) {
            mFollowCB.setVisibility(View.VISIBLE);
            mChatTV.setVisibility(View.VISIBLE);
            divider01.setVisibility(View.VISIBLE);
            divider02.setVisibility(View.VISIBLE);
            mLeaveMessageTV.setText("留言");
        } else {
            mFollowCB.setVisibility(View.GONE);
            mChatTV.setVisibility(View.GONE);
            divider01.setVisibility(View.GONE);
            divider02.setVisibility(View.GONE);
            mLeaveMessageTV.setText("快来说说这条路吧~");
        }

        mFollowCB.setOnCheckedChangeListener(this);
        mLeaveMessageTV.setOnClickListener(this);
        mChatTV.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Each fragment replaces whatever its container holds, so a new onCreate does not stack
     * duplicates.
     */
    private void initFragment() {
        FragmentManager fm = getFragmentManager();

        FragmentTransaction transaction = fm.beginTransaction();

        visitorFragment = new ProfileVisitorFragment();
        upDownFragment = new ProfileUpDownFragment();
        profileMessageFragment = new ProfileMessageFragment();
        profileHeadFragment = new ProfileHeadFragment();

        transaction.replace(R.id.profile_activity_header, profileHeadFragment);
        transaction.replace(R.id.profile_latest_visitors_bar, visitorFragment);
        transaction
                .replace(R.id.profile_received_comments_bar, upDownFragment);
        transaction.replace(R.id.profile_received_messages_bar,
                profileMessageFragment);

        transaction.commit();
    }

    private void initData() {
    }

    /**
     * 启动
     */

    public static void show(Activity act, boolean isCar) {
        Intent intent = new Intent(act, CarRoadProfileActivity.class);
        Variables.isCar = isCar;
        act.startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Queued on every pause, including when mIsConcern is still null because no data arrived.
        jobManager.addJobInBackground(new UpLoadConcernJob(mVehicleOrRoad, mIsConcern));
        StatService.onPause(getApplicationContext());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Queued on every resume, so returning from the message or chat screens reloads the
        // profile and, through the bus event, the UI.
        jobManager.addJobInBackground(new QueryCarRoadProfileJob(mVehicleOrRoad, isCar, 0, 9, false));

        StatService.onResume(getApplicationContext());
    }

    @Override
    protected void setLeftView() {
        super.setLeftView();
        mLeftImageView.setVisibility(View.VISIBLE);
        mLeftImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                StatService.onEvent(getApplicationContext(),"43", "pass", 1);
                finish();
            }
        });
    }

    @Override
    protected void setRightView() {
        super.setRightView();
        mRightImageView.setImageResource(R.drawable.vehicle_share);

        // Sharing appears only for cars, and the shared link ends with the current plate from
        // Variables.curNameOrVehicle.
        if (Variables.isCar) {
            mRightImageView.setVisibility(View.VISIBLE);
        } else {
            mRightImageView.setVisibility(View.GONE);
        }

        mRightImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatService.onEvent(getApplicationContext(),"24", "pass", 1);
                WeChatUtils.sendUrl(CarRoadProfileActivity.this,
                        "http://carapp.example/share/index.html?license=" + Variables.curNameOrVehicle);
            }
        });

    }

    @Override
    protected boolean showActionBar() {
        return true;
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super so no bus event reaches a screen being torn down.
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.follow_cb:
                // The statistics event counts only taps by the user, not updates from refreshUI.
                if (!mUpdatingFollow) {
                    StatService.onEvent(getApplicationContext(),"23", "pass", 1);
                }

                // Label and mIsConcern change together, so the value uploaded in onPause always
                // matches what the box shows.
                if (isChecked == true) {
                    mFollowCB.setText("- 取关");
                    mIsConcern = "y";
                } else {
                    mFollowCB.setText("+关注");
                    mIsConcern = "n";
                }

                break;

            default:
                break;
        }
    }

    @Subscribe
    public void onQueryCarRoadResponseEvent(QueryCarRoadResponseEvent event) {
        // Ignored unless isVisible() is true, so the profile is not reloaded for a screen that is
        // not shown.
        if (isVisible()) {
            refreshData();
        }
    }

    public void refreshData() {
        // onRun reads the profile last stored in the CarRoadProfileInfoModel singleton, and
        // onSuccess copies its state and then redraws.
        new SimpleBackgroundTask<CarRoadProfileData>(this) {

            @Override
            protected CarRoadProfileData onRun() {
                return CarRoadProfileInfoModel.getInstance().getCarRoadProfileData();
            }

            @Override
            protected void onSuccess(CarRoadProfileData data) {
                onQueryDataSuccess(data);
                refreshUI();
            }

        }.execute();
    }

    private void onQueryDataSuccess(CarRoadProfileData data) {
        // A null result or a non-zero code keeps the previous follow and certification state,
        // although refreshUI still runs.
        if (data == null || data.code != 0) {
            return;
        }
        // The server's follow value replaces any local change that has not yet been uploaded.
        mIsConcern = data.info.concern;
        // Only when the profile is the user's own car does the chat action become the owner-group
        // entry, and only then is isCer updated.
        if (Variables.curNameOrVehicle.equals(Variables.myCarNumber)) {
            mChatTV.setText("车主群");
            if ("y".equals(data.info.certify)) {
                isCer = true;
            } else {
                isCer = false;
            }
        }
    }


    private void refreshUI() {
        // Scrolls to the same offset that initView sets, once, after the first data has arrived.
        if (mIsFirstTime == true) {
            scrollView.smoothScrollTo(0, 20);
            mIsFirstTime = false;
        }

        mTitle.setText(mVehicleOrRoad);

        // Wraps setChecked in the flag so the listener it fires does not log a user tap.
        mUpdatingFollow = true;
        if ("y".equals(mIsConcern)) {
            mFollowCB.setChecked(true);
        } else {
            mFollowCB.setChecked(false);
        }
        mUpdatingFollow = false;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leave_message_tv:
                StatService.onEvent(getApplicationContext(),"1", "pass", 1);

                // 发送留言界面
                if (Variables.isCar == true) {
                    LeaveCarMessageActivity.show(this);
                } else {
                    LeaveRoadMessageActivity.show(this);
                }
                break;

            case R.id.chat_tv:
                // 发送聊天记录界面
                sendMsg();
                break;
            default:
                break;
        }
    }

    public  void sendMsg() {
        mReceiver = Variables.curPhone;
        // Without a receiver phone no conversation can be addressed, so the method stops with a
        // failure toast.
        if (Variables.curPhone == null || Variables.curPhone.isEmpty()) {
            MethodsUtils.showToast("请求失败", false);
            return;
        }
        // On the user's own car, chat opens the owner-group screen with the certification flag
        // from the last successful refresh.
        if (Variables.curNameOrVehicle.equals(Variables.myCarNumber)) {
            StatService.onEvent(getApplicationContext(), "47", "pass", 1);
            CarFriendGroupActivity.show(CarRoadProfileActivity.this, isCer);
        } else {
            StatService.onEvent(getApplicationContext(), "3", "pass", 1);
            // For example user "111" and receiver "222" give the name "111&222".
            mConversationName = Variables.userPhoneNumber + "&" + mReceiver;
            // The client is keyed by the user's own phone number and must be opened before it can
            // query or create conversations.
            final AVIMClient mClient = AVIMClient.getInstance(Variables.userPhoneNumber);
            Log.i("chatlog", "发送人:" + Variables.userPhoneNumber);
            mClient.open(new AVIMClientCallback() {
                @Override
                public void done(AVIMClient avimClient, AVIMException e) {
                    if (e == null) {
                        AVIMConversationQuery query = avimClient.getQuery();
                        // 传入参数并包括自身
                        query.withMembers(Arrays.asList(mReceiver, Variables.userPhoneNumber));
                        query.whereSizeEqual("m", 2);
                        query.findInBackground(new AVIMConversationQueryCallback() {
                            @Override
                            public void done(List<AVIMConversation> list, AVIMException e) {
                                if (filterException(e)) {
                                    // 判断这个对话是否存在
                                    if (list != null && list.size() > 0) {
                                        MethodsUtils.showToast("对话已存在", true);
                                        // When several conversations match, the first one returned
                                        // is used.
                                        mAvimConversation = list.get(0);
                                        mConversationId = list.get(0).getConversationId();
                                        ChatActivity.show(CarRoadProfileActivity.this, mConversationId);
                                    } else {
                                        // Reached only when the query succeeded and found nothing.
                                        // If creation fails, a failure toast is shown.
                                        avimClient.createConversation(Arrays.asList(mReceiver), mConversationName, null, new AVIMConversationCreatedCallback() {
                                            @Override
                                            public void done(AVIMConversation avimConversation, AVIMException e) {
                                                if (e == null) {
                                                    Log.i("chatlog", "接收人:" + mReceiver);
                                                    MethodsUtils.showToast("创建对话成功", true);
                                                    // The new conversation's id is stored and passed to
                                                    // ChatActivity, just as for an existing one.
                                                    mConversationId = avimConversation.getConversationId();
                                                    ChatActivity.show(CarRoadProfileActivity.this, mConversationId);
                                                } else {
                                                    MethodsUtils.showToast("请求失败", false);
                                                }
                                            }
                                        });
                                    }
                                } else {
                                    MethodsUtils.showToast("请求失败", false);
                                }
                            }
                        });
                    } else {
                        MethodsUtils.showToast("请求失败", false);
                    }
                }
            });
        }

    }


    /**
     * 打印异常,无异常时返回 true
     */
    protected boolean filterException(Exception e) {
        // Any exception is printed and reported as failure, and null means success.
        if (e != null) {
            e.printStackTrace();
            return false;
        } else {
            return true;
        }
    }
}
