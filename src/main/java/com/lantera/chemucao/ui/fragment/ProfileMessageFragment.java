/*
 * Shows the received messages of the current profile in a list and lets the user reply to one
 * through a popup at the bottom of the screen. A QueryCarRoadResponseEvent on the bus starts
 * refreshData, which reads CarRoadProfileData from CarRoadProfileInfoModel. It refills the static
 * mMessages list that the adapter displays, then switches between the list and an empty-board
 * hint. Tapping an item's button in the adapter calls back into onImageButtonClicked, which picks
 * the reply target and opens the popup and keyboard. Sending queues a SpitslotSubmitJob, and when
 * its SpitslotSubmitEvent reports status 0 a QueryCarRoadProfileJob is queued to reload the
 * profile.
 */
package com.lantera.chemucao.ui.fragment;

import android.app.Fragment;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.baidu.mobstat.StatService;
import com.lantera.chemucao.MucaoApplication;
import com.lantera.chemucao.R;
import com.lantera.chemucao.Variables;
import com.lantera.chemucao.adapter.MessageAdapter;
import com.lantera.chemucao.common.SimpleBackgroundTask;
import com.lantera.chemucao.dao.CarRoadProfileData;
import com.lantera.chemucao.events.BusProvider;
import com.lantera.chemucao.events.QueryCarRoadResponseEvent;
import com.lantera.chemucao.events.SpitslotSubmitEvent;
import com.lantera.chemucao.jobs.QueryCarRoadProfileJob;
import com.lantera.chemucao.jobs.SpitslotSubmitJob;
import com.lantera.chemucao.model.CarRoadProfileInfoModel;
import com.lantera.chemucao.ui.MessageActivity;
import com.lantera.chemucao.utils.MessageSortUtils;
import com.lantera.chemucao.utils.MethodsUtils;
import com.path.android.jobqueue.JobManager;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

public class ProfileMessageFragment extends Fragment implements MessageAdapter.ShowEditTextCallBack{
    private View messageView;
    private TextView noMessagesHintTV;
    private LinearLayout messagesTitleLL;
    private TextView toSeeMoreMessageTV;
    private Context mContext;
    private ListView leftMessageLV;
    private MessageAdapter messageAdapter;
    /**
     * Static, so every instance of this fragment shares one list. The adapter is given this same
     * list object, which is why the code clears and refills it in place and then calls
     * notifyDataSetChanged instead of building a new adapter.
     */
    public static ArrayList<CarRoadProfileData.CarRoadProfileInfo.Message> mMessages = new ArrayList<>();
    private String mVehicleOrRoad;
    private PopupWindow popWindow;
    private EditText et_comment_message;
    private String commentContent;
    /**
     * Sent as the "anonymous" value of every reply; nothing in this class changes it from "y".
     */
    private String isRealName = "y";
    private Button bt_send_comment;
    private InputMethodManager imm;
    private Handler handler = new Handler();
    /**
     * Last message whose reply button was tapped; commentId below is the id actually sent.
     */
    private CarRoadProfileData.CarRoadProfileInfo.Message message;
    private String commentId;
    private RequestQueue mRequestQueue;
    private JobManager jobManager;
    /**
     * True between onResume and onPause. It gates submit events only; query events use
     * Fragment.isVisible() instead.
     */
    private boolean isVisibity;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        messageView = inflater.inflate(R.layout.profile_message_fragment_layout, container, false);
        mContext = getActivity();
        // Read once when the view is created, so reFresh reloads this name or vehicle even if the
        // global value changes later.
        mVehicleOrRoad = Variables.curNameOrVehicle;
        // Emptied before the adapter is built, so a new view starts with no entries left over from
        // an earlier profile in the shared list.
        mMessages.clear();
        initView();
        initData();
        // Registered only after the views and adapter exist, because both @Subscribe handlers
        // touch them; unregistered again in onDestroyView.
        BusProvider.getInstance().register(this);
        jobManager = MucaoApplication.getContext().getJobManager();
        mRequestQueue = MucaoApplication.getContext().getRequestQueue();
        return messageView;
    }

    private void initView() {
        messagesTitleLL = (LinearLayout) messageView.findViewById(R.id.profile_received_messages_tip);
        toSeeMoreMessageTV = (TextView) messageView.findViewById(R.id.see_more_messages_tv);
        noMessagesHintTV = (TextView) messageView.findViewById(R.id.no_messages_hint_tv);
        leftMessageLV = (ListView) messageView.findViewById(R.id.noScrollListview);
        toSeeMoreMessageTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatService.onEvent(getActivity(), "21", "pass", 1);
                MessageActivity.show(getActivity());
            }
        });

        setItemTitle(messagesTitleLL, getResources().getString(R.string.profile_received_messages));
    }

    private void initData() {
        // The adapter also receives the see-more TextView along with the shared list.
        messageAdapter = new MessageAdapter(mContext, mMessages, true, toSeeMoreMessageTV);
        // Registers this fragment as the ShowEditTextCallBack, so button taps in list items arrive
        // at onImageButtonClicked.
        messageAdapter.setOnImageButtonClickListener(this);
        leftMessageLV.setAdapter(messageAdapter);
    }


    private void setItemTitle(View view, String title) {
        TextView titleTV = (TextView) view.findViewById(R.id.profile_item_title_tv);
        titleTV.setText(title);
    }

    @Subscribe
    public void onQueryCarRoadResponseEvent(QueryCarRoadResponseEvent event) {
        // isVisible() is false while the fragment is hidden, detached or has no attached view, so
        // events in those states are dropped and the list keeps its old contents.
        if (isVisible()) {
            refreshData();
        }
    }

    public void refreshData() {
        // The value returned by onRun is handed to onSuccess, which updates the list first and the
        // visibility second, so refreshUI sees the new size.
        new SimpleBackgroundTask<CarRoadProfileData>(getActivity()) {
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

    private void refreshUI() {
        // An empty list hides the see-more link and shows the hint text with its own color and a
        // 16sp size. A non-empty list reverses both views.
        if(mMessages.size()==0){
            toSeeMoreMessageTV.setVisibility(View.GONE);
            noMessagesHintTV.setVisibility(View.VISIBLE);
            noMessagesHintTV.setTextColor(getActivity().getResources().getColor(R.color.common_view_split_bg));
            noMessagesHintTV.setTextSize(16);
            noMessagesHintTV.setText("留言板还是空荡荡的~");

        }else{
            toSeeMoreMessageTV.setVisibility(View.VISIBLE);
            noMessagesHintTV.setVisibility(View.GONE);
        }
    }

    private void onQueryDataSuccess(CarRoadProfileData data) {
        // Any null level, or a nonzero code, leaves mMessages unchanged. refreshUI still runs
        // afterwards and reflects whatever the list already held.
        if (data == null || data.code != 0 || data.info == null || data.info.messageInfo == null) return;

        if(messageAdapter == null) {
            mMessages.clear();
            mMessages.addAll(MessageSortUtils.sortMsgByHeadOfFive(data.info.messageInfo));
            messageAdapter.notifyDataSetChanged();
        }else{
            mMessages.clear();
            // The whole list is replaced by the output of MessageSortUtils.sortMsgByHeadOfFive; no
            // old entries are kept.
            mMessages.addAll(MessageSortUtils.sortMsgByHeadOfFive(data.info.messageInfo));
            messageAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onDestroyView() {
        BusProvider.getInstance().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onImageButtonClicked(CarRoadProfileData.CarRoadProfileInfo.Message msg) {
        message = msg;
        // A message whose answer is "0" is replied to by its own id; otherwise the reply uses the
        // id stored in its answer field. For example, id "12" with answer "0" gives commentId
        // "12", and id "15" with answer "12" also gives "12".
        if("0".equals(msg.answer)){
            commentId = msg.id;
        }else{
            commentId = msg.answer;
        }

        showPopup(messageView);
        // Called after showPopup so the keyboard is toggled once the popup window has been shown.
        popupInputMethodWindow();
        Log.e("点击了item","显示fragment");
    }

    private void popupInputMethodWindow() {
        // The zero delay still defers the toggle to a later pass of the main looper, after
        // showAtLocation has run.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // This is where imm is first assigned. The send button's handler relies on it, and
                // the button can only be pressed after a popup open has posted this runnable.
                imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }}, 0);

    }
    private void showPopup(View parent) {
        // The popup and its views are built on the first tap only. Later taps reuse them and just
        // clear the input text.
        if (popWindow == null) {
            // 加载布局
            LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(R.layout.fragment_comment_message_input, null);
            // 创建popwindow
            popWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            et_comment_message = (EditText) view.findViewById(R.id.comment_input_et);
            bt_send_comment = (Button) view.findViewById(R.id.send_comment_message);
            bt_send_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    commentContent = et_comment_message.getText().toString();
                    // Removes every ASCII space, not just leading and trailing ones, and the
                    // stripped text is what gets sent. For example, "a b" becomes "ab", and "   "
                    // becomes empty and triggers the toast.
                    commentContent = commentContent.replace(" ", "");
                    if(TextUtils.isEmpty(commentContent)){
                        Toast.makeText(getActivity(),"评论不能为空",Toast.LENGTH_SHORT).show();
                    }else{
                        // Uses commentContent and commentId set above. The keyboard is hidden and
                        // the popup closed only on this branch, so an empty reply leaves the popup
                        // open.
                        sendCommentMessage();
                        imm.hideSoftInputFromWindow(et_comment_message.getWindowToken(), 0);
                        popWindow.dismiss();
                    }

                }
            });


        } else {
            et_comment_message.setText("");
        }
        // 设置popwindow获取焦点
        popWindow.setFocusable(true);
        // 设置popwindow外部不可点击
        popWindow.setOutsideTouchable(false);
        // 设置popwindow的背景
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        // 设置软键盘弹出时调整窗口大小
        popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // 设置对齐方式
        popWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
        // Returning false lets every touch pass on to the popup's normal handling.
        popWindow.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
    }

    private void sendCommentMessage() {
        ContentValues values = new ContentValues();
        values.put("phone", Variables.userPhoneNumber);
        values.put("anonymous", isRealName);
        // The key depends on Variables.isCar: "vehicle" for a car profile, "name" otherwise.
        // Either way the value is the global current name or vehicle.
        values.put(Variables.isCar ? "vehicle" : "name", Variables.curNameOrVehicle);
        values.put("latitude",Variables.myLatitude);
        values.put("longitude", Variables.myLongitude);
        values.put("content", commentContent);
        values.put("answer",commentId);

        // The submission runs through the job queue, and its outcome comes back as a
        // SpitslotSubmitEvent on the bus.
        jobManager.addJobInBackground(new SpitslotSubmitJob(values));

    }


    @Override
    public void onResume() {
        super.onResume();
        isVisibity = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        isVisibity = false;
    }

    @Subscribe
    public void onSpitslotSubmitEvent(SpitslotSubmitEvent event) {
        // Results that arrive while the fragment is paused are dropped, so they produce no toast
        // and no reload.
        if (!isVisibity) return;
        onComplete(event.vehicle, event.statusCode);

    }

    private void onComplete(String vehicle, final int statusCode) {
        // onRun does no work. The task only serves to run the status handling in onSuccess.
        new SimpleBackgroundTask<Void>(getActivity()) {
            @Override
            protected Void onRun() {

                return null;
            }

            @Override
            protected void onSuccess(Void result) {
                // Status 0 counts as success and triggers a reload; any other code only shows the
                // failure toast.
                if (statusCode == 0) {
                    MethodsUtils.showToast("评论成功", false);
                    reFresh();
                    Log.e("评论成功","kdkksk");
                } else {
                    MethodsUtils.showToast("评论失败", false);
                    Log.e("评论失败","评论失败");
                }

            }

        }.execute();
    }

    private void reFresh() {
        // Queues the profile query for the name or vehicle stored in onCreateView, using the
        // global isCar flag.
        jobManager.addJobInBackground(new QueryCarRoadProfileJob(mVehicleOrRoad, Variables.isCar, 0, 9, true));
    }
}
