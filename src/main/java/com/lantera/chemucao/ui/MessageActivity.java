/*
 * Shows the received messages for the current vehicle or road and lets the user reply to one of
 * them from a popup at the bottom of the window. The list object is shared with
 * ProfileMessageFragment.mMessages, and every refresh rewrites it in place. A reply is queued as a
 * SpitslotSubmitJob on the application's job manager. Its result comes back over the event bus as
 * a SpitslotSubmitEvent, and on success a QueryCarRoadProfileJob is queued; the
 * QueryCarRoadResponseEvent it produces makes refreshData reload and re-sort the list. Bus
 * registration lasts from onCreate to onDestroy, so events only reach the activity in that window.
 */
package com.lantera.chemucao.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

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
import com.lantera.chemucao.ui.baseui.BaseActivity;
import com.lantera.chemucao.ui.fragment.ProfileMessageFragment;
import com.lantera.chemucao.utils.MessageSortUtils;
import com.lantera.chemucao.utils.MethodsUtils;
import com.path.android.jobqueue.JobManager;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

public class MessageActivity extends BaseActivity implements
		MessageAdapter.ShowEditTextCallBack {
	private MessageAdapter mAdapter;
	private ListView mListView;
	private JobManager jobManager;
	/**
	 * onCreate replaces this with the fragment's own list before the adapter is built, so later
	 * clear and addAll calls also change what the fragment holds.
	 */
	public ArrayList<CarRoadProfileData.CarRoadProfileInfo.Message> mComments = new ArrayList<CarRoadProfileData.CarRoadProfileInfo.Message>();
	/**
	 * Copied once in onCreate from Variables.curNameOrVehicle; both the reload query and every
	 * reply use this copy, so a later change to that global does not affect a screen that is
	 * already open.
	 */
	private String mVehicleOrRoad;
	private CarRoadProfileData.CarRoadProfileInfo.Message message;
	// 是否实名评论
	private String isRealName = "y";
	// 被回复的评论id
	private String commentId;
	// 下方的弹框
	private Button bt_send_comment;
	// 评论的内容
	private String commentContent;
	private EditText et_comment_message;
	private PopupWindow popWindow;
	/**
	 * Used only to defer the keyboard toggle in popupInputMethodWindow.
	 */
	private Handler handler = new Handler();
	private InputMethodManager imm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mVehicleOrRoad = Variables.curNameOrVehicle;
		mComments = ProfileMessageFragment.mMessages;
		jobManager = MucaoApplication.getContext().getJobManager();
		// Registered before onResume queues the first query, so that query's response event can
		// reach this activity.
		BusProvider.getInstance().register(this);
		// initData dereferences mListView and mTitle, so both must already be set by the time
		// super.onCreate returns.
		initData();

		mTitle.setText("收到留言");
		// 设置actionbar Home
		setLeftView();

	}

	@Override
	protected void initContentView() {
		setContentView(R.layout.activity_messages);
	}

	@Override
	protected void initView() {
		mListView = (ListView) findViewById(R.id.messages_activity_lv);
	}

	/**
	 * 显示本界面
	 * 
	 */
	public static void show(Activity act) {
		Intent intent = new Intent(act, MessageActivity.class);
		act.startActivity(intent);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		mAdapter = new MessageAdapter(this, mComments, false, mTitle);
		mAdapter.setOnImageButtonClickListener(this);
		mListView.setAdapter(mAdapter);
	}

	/**
	 * 是否显示本界面的actionbar
	 */
	@Override
	protected boolean showActionBar() {
		return true;
	}

	@Override
	protected void setTitle() {
		super.setTitle();
	}

	// 设置actionbar 左侧按钮
	@Override
	protected void setLeftView() {
		super.setLeftView();
		mLeftImageView.setVisibility(View.VISIBLE);
		mLeftImageView.setImageResource(R.drawable.chat_back_selector);
		mLeftImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		BusProvider.getInstance().unregister(this);
		super.onDestroy();
	}

	@Override
	public void onImageButtonClicked(CarRoadProfileData.CarRoadProfileInfo.Message msg) {
		message = msg;
		// The reply target is chosen so that replying to a reply keeps the same id: a message with
		// answer "0" and id "57" gives commentId "57", and a message with answer "57" also gives
		// "57".
		if ("0".equals(msg.answer)) {
			commentId = msg.id;
		} else {
			commentId = msg.answer;
		}
		// The decor view is only the anchor for showAtLocation; the popup itself is placed at the
		// bottom of the window.
		showPopup(getWindow().getDecorView());
		popupInputMethodWindow();
		Log.e("点击了item", "显示fragment");
	}

	private void popupInputMethodWindow() {
		// A zero delay still defers the toggle until the current main-thread message finishes,
		// which is after the popup is shown. imm is assigned here and the send button uses it, so
		// that click handler depends on this runnable having run. toggleSoftInput flips the
		// keyboard state rather than forcing it open.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 0);

	}

	@Subscribe
	public void onSpitslotSubmitEvent(SpitslotSubmitEvent event) {
		onComplete(event.vehicle, event.statusCode);
	}

	/**
	 * 评论完成
	 * 
	 * @param vehicle
	 * @param statusCode
	 */
	private void onComplete(String vehicle, final int statusCode) {
		new SimpleBackgroundTask<Void>(this) {

			@Override
			protected Void onRun() {
				return null;
			}

			@Override
			protected void onSuccess(Void result) {
				// A status code of 0 counts as success and triggers a reload so the new reply
				// appears; any other code only shows the failure toast.
				if (statusCode == 0) {
					MethodsUtils.showToast("评论成功", false);
					reFresh();
					Log.e("评论成功", "评论成功");
				} else {
					MethodsUtils.showToast("评论失败", false);
					Log.e("评论失败", "评论失败");
				}
			}
		}.execute();
	}

	/**
	 * @param parent
	 *            父view
	 * */
	private void showPopup(View parent) {
		// The popup and its views are built once and reused; later calls only clear the input
		// text, so the send listener stays bound to the same EditText.
		if (popWindow == null) {
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = layoutInflater.inflate(
					R.layout.fragment_comment_message_input, null);
			popWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);

			et_comment_message = (EditText) view
					.findViewById(R.id.comment_input_et);

			bt_send_comment = (Button) view
					.findViewById(R.id.send_comment_message);

			bt_send_comment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					commentContent = et_comment_message.getText().toString();
					// Only plain spaces are removed, and the stripped text is what gets sent: "a
					// b" is submitted as "ab", and "   " counts as empty and shows the
					// empty-comment toast.
					commentContent = commentContent.replace(" ", "");
					if (TextUtils.isEmpty(commentContent)) {
						Toast.makeText(MessageActivity.this, "评论不能为空", 0).show();
					} else {
						sendCommentMessage();
						// imm is the manager stored by popupInputMethodWindow.
						imm.hideSoftInputFromWindow(
								et_comment_message.getWindowToken(), 0);
						popWindow.dismiss();
					}

				}
			});
		} else {
			et_comment_message.setText("");
		}
		// These settings are applied again on every call, including when an existing popup is
		// reused.
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(false);
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);// 设置layout在PopupWindow中显示的位置
		// 如果点击的地方不属于popwindow的焦点就会消失
		popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
		popWindow.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves each touch to the popup's normal handling.
				return false;
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the first one after onCreate, so the list is fetched
		// again whenever the screen returns to the front.
		reFresh();
	}

	private void reFresh() {
		// Queries the same name or vehicle that replies are sent for, with Variables.isCar passed
		// along to select the kind.
		jobManager.addJobInBackground(new QueryCarRoadProfileJob(
				mVehicleOrRoad, Variables.isCar, 0, 9, false));
		Log.e("请求数据次数", "n");
	}

	@Subscribe
	public void onQueryCarRoadResponseEvent(QueryCarRoadResponseEvent event) {
		// Responses that arrive while the screen is not visible are dropped; the next onResume
		// queues a new query anyway.
		if (isVisible()) {
			refreshData();
			Log.e("刷新数据次数", "n");
		}

	}

	/**
	 * 刷新数据
	 * */
	public void refreshData() {
		new SimpleBackgroundTask<CarRoadProfileData>(this) {
			@Override
			protected CarRoadProfileData onRun() {
				// The data is read from the model singleton; nothing from the event payload is
				// used.
				return CarRoadProfileInfoModel.getInstance()
						.getCarRoadProfileData();
			}

			@Override
			protected void onSuccess(CarRoadProfileData data) {
				// The list is emptied and refilled instead of replaced, so the adapter and the
				// fragment keep the same object. notifyDataSetChanged must follow, or the ListView
				// keeps showing the old rows.
				mComments.clear();
				mComments.addAll(MessageSortUtils
						.sortMsgByDate(data.info.messageInfo));
				mAdapter.notifyDataSetChanged();
			}
		}.execute();
	}

	/**
	 * 发送评论消息
	 */
	private void sendCommentMessage() {
		ContentValues values = new ContentValues();
		values.put("phone", Variables.userPhoneNumber);
		values.put("anonymous", isRealName);
		// The key is "vehicle" when Variables.isCar is true and "name" otherwise.
		values.put(Variables.isCar ? "vehicle" : "name", mVehicleOrRoad);
		values.put("latitude", Variables.myLatitude);
		values.put("longitude", Variables.myLongitude);
		values.put("content", commentContent);
		// commentId comes from the last onImageButtonClicked, so each reply is tied to the message
		// whose button opened the popup.
		values.put("answer", commentId);

		jobManager.addJobInBackground(new SpitslotSubmitJob(values));
	}

}
