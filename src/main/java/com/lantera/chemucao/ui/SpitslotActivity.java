/*
 * A complaint screen where the user enters a plate number, picks a car model and writes text,
 * which can also be built from six preset phrase checkboxes. commit validates the input, shows a
 * progress dialog and queues a SpitslotSubmitJob in the background. The job's outcome comes back
 * as a SpitslotSubmitEvent on the bus. onSpitslotSubmitEvent passes it to onComplete, which closes
 * the dialog and, on success, opens the share screen. The bus registration in onCreate is undone
 * in onDestroy. The progressDialogShow flag, shared by these steps, blocks a second submission
 * while one is pending.
 */
package com.lantera.chemucao.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.lantera.chemucao.MucaoApplication;
import com.lantera.chemucao.R;
import com.lantera.chemucao.Variables;
import com.lantera.chemucao.common.SimpleBackgroundTask;
import com.lantera.chemucao.events.BusProvider;
import com.lantera.chemucao.events.SpitslotSubmitEvent;
import com.lantera.chemucao.jobs.SpitslotSubmitJob;
import com.lantera.chemucao.ui.baseui.BaseActivity;
import com.lantera.chemucao.ui.view.AllCapTransformationMethod;
import com.lantera.chemucao.utils.MethodsUtils;
import com.lantera.chemucao.utils.StringUtils;
import com.path.android.jobqueue.JobManager;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Description:吐槽界面
 */
public class SpitslotActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private Button mCommit;
	/**
	 * 车牌号
	 */
	private EditText mCarNumber;
	/**
	 * 车型
	 */
	private TextView mCarModel;
	/**
	 * 吐槽内容
	 */
	private EditText commentET;

	private ProgressDialog progressDialog;
	/**
	 * True from showProgressDialog until a result or a cancel clears it. While it is set, commit
	 * returns at once, so repeated taps cannot queue a second job.
	 */
	private boolean progressDialogShow = false;
	private CheckBox comemntBtn1, comemntBtn2, comemntBtn3, comemntBtn4, comemntBtn5, comemntBtn6;
	/**
	 * The position of each id here is the index i shared by checkBoxAllData, checkBoxStates and
	 * lastCheckBoxStates.
	 */
	int[] ids = { R.id.comemntBtn1, R.id.comemntBtn2, R.id.comemntBtn3, R.id.comemntBtn4, R.id.comemntBtn5,
			R.id.comemntBtn6 };
	private RelativeLayout mLeaveMessage;
	private String commentContent;
	List<String> checkBoxAllData = new ArrayList<String>();
	/**
	 * An increasing counter that gives each newly checked phrase its place. It is reset only in
	 * onCreate, so a phrase that is unchecked and checked again gets a higher number and moves to
	 * the end.
	 */
	private int order;
	/**
	 * Only the first ids.length entries are used. The current states are compared with
	 * lastCheckBoxStates to find which boxes flipped.
	 */
	boolean[] checkBoxStates = new boolean[100];
	boolean[] lastCheckBoxStates = new boolean[100];
	List<Message> checkBoxSelectedData = new ArrayList<Message>();
	/**
	 * Pairs a selected phrase with the order in which it was checked.
	 */
	static class Message {
		public Message() {
			super();
		}
		public Message(int order, String message) {
			super();
			this.order = order;
			this.message = message;
		}

		int order;
		String message;
	}

	public static void show(Activity act) {
		Intent intent = new Intent(act, SpitslotActivity.class);
		act.startActivity(intent);
	}

	private JobManager jobManager;

	/** 车型全称 */
	public String carStyleFullName;
	public String carStyleModelKey;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_leave_message);

		initViews();
		jobManager = MucaoApplication.getContext().getJobManager();
		// Registration is needed for the job's result event to reach onSpitslotSubmitEvent.
		BusProvider.getInstance().register(this);

		// Records each box's label and initial state, so the first onCheckedChanged has a baseline
		// to diff against.
		for (int i = 0; i < ids.length; i++) {
			CheckBox checkBox = (CheckBox) findViewById(ids[i]);
			checkBox.setOnCheckedChangeListener(this);

			checkBoxAllData.add(checkBox.getText().toString());
			checkBoxStates[i] = checkBox.isChecked();
			lastCheckBoxStates[i] = checkBoxStates[i];
		}

		order = 0;
	}

	@Override
	protected void onResume() {
		super.onResume();

		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();

		StatService.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		BusProvider.getInstance().unregister(this);
	}

	@Subscribe
	public void onSpitslotSubmitEvent(SpitslotSubmitEvent event) {
		// Events that arrive while the screen is not visible are dropped, so no toast or share
		// screen appears then.
		if (isVisible()) {
			onComplete(event.vehicle, event.statusCode);
		}
	}

	private void onComplete(final String vehicle, final int statusCode) {
		// The background step does nothing; all result handling sits in onSuccess.
		new SimpleBackgroundTask<Void>(this) {

			@Override
			protected Void onRun() {
				return null;
			}

			@Override
			protected void onSuccess(Void result) {
				// Status 0 means success. The share screen receives the plate as currently typed
				// and the content saved by commit.
				if (statusCode == 0) {
					onCommitSuccess();

					MethodsUtils.showToast("吐槽成功", false);
					ShareActivity.show(SpitslotActivity.this, null, mCarNumber.getText().toString(), spitslotContent);
				} else {
					MethodsUtils.showToast("吐槽失败", false);

					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					progressDialogShow = false;
				}
			}

		}.execute();
	}

	private void initViews() {
		commentET = (EditText) findViewById(R.id.comment_et);

		mLeaveMessage = (RelativeLayout) findViewById(R.id.rl_leave_message);
		mLeaveMessage.setOnClickListener(this);

		mCarNumber = (EditText) findViewById(R.id.car_number);
		mCarNumber.setVisibility(View.VISIBLE);
		mCarNumber.setTransformationMethod(new AllCapTransformationMethod());
		mCarModel = (TextView) findViewById(R.id.car_style);
		mCarModel.setVisibility(View.VISIBLE);
		mCarModel.setClickable(true);
		mCarModel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CarStyleChooseActivity.show(SpitslotActivity.this);
			}
		});
		mCommit = (Button) findViewById(R.id.commit_btn);
		mCommit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				commit();
			}
		});
		mCarNumber.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String result = s.toString();
				int length = result.length();
				// Keeps the plate at most seven characters; typing an eighth is cut off. The
				// setText call fires this watcher again, but it then sees length 7 and stops.
				if (length > 7) {
					mCarNumber.setText(result.substring(0, 7));
				}
			}
		});
	}

	@Override
	protected void setLeftView() {
		super.setLeftView();

		mLeftImageView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result for request code 1 updates the model name, key and label.
		if (resultCode == Activity.RESULT_OK && requestCode == 1) {
			carStyleFullName = data.getStringExtra("full_name");
			carStyleModelKey = data.getStringExtra("car_mode");
			mCarModel.setText(carStyleFullName);
		}
	}

	@Override
	protected boolean showActionBar() {
		return true;
	}

	private void showProgressDialog() {
		progressDialogShow = true;
		progressDialog = new ProgressDialog(SpitslotActivity.this);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancelling only frees the screen for another commit. The queued job is not
				// stopped, so its event may still arrive.
				progressDialogShow = false;
			}
		});
		progressDialog.setMessage("正在提交...");
		progressDialog.show();

	}

	private void onCommitSuccess() {
		// If the dialog was already cancelled, the flag is false and nothing is dismissed.
		if (progressDialogShow) {
			progressDialog.dismiss();
			progressDialogShow = false;
		}
	}

	private String spitslotContent;

	private void commit() {
		if (progressDialogShow) return;

		// The plate is trimmed and upper-cased before validation, and this same value is sent,
		// matching the all-caps display.
		String carNumber = mCarNumber.getText().toString().trim().toUpperCase();
		if (TextUtils.isEmpty(carNumber)) {
			MethodsUtils.showToast("车牌不能为空", false);
		} else if (!StringUtils.validCarNo(carNumber)) {
			MethodsUtils.showToast("车牌号不存在", false);
		} else {
			spitslotContent = commentET.getText().toString();

			// Only the exact empty string is rejected, so content made only of spaces passes.
			if ("".equals(spitslotContent)) {
				MethodsUtils.showToast("吐槽内容不能为空", false);
			} else if (!MethodsUtils.isNetAvaible()) {
				MethodsUtils.showToast("请检查网络设置", true);
			} else {
				ContentValues values = new ContentValues();
				values.put("phone", Variables.userPhoneNumber);
				values.put("anonymous", "y");
				values.put("vehicle", carNumber);
				values.put("latitude", Variables.myLatitude);
				values.put("longitude", Variables.myLongitude);
				values.put("content", spitslotContent);
				Variables.isCar = true;
				showProgressDialog();

				// Queued without waiting; the outcome returns through onSpitslotSubmitEvent.
				jobManager.addJobInBackground(new SpitslotSubmitJob(values));
			}
		}
	}

	@Override
	protected void setTitle() {
		super.setTitle();

		mTitle.setText("吐个槽");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_leave_message:
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

			// Tapping the message area toggles the soft keyboard and moves focus to the comment,
			// with the caret at its end.
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			commentET.setFocusable(true);
			commentET.setFocusableInTouchMode(true);
			commentET.requestFocus();
			commentET.setSelection(commentET.getText().length());
			break;
		}
	}

	/**
	 * 按勾选顺序把选中的短语拼接到吐槽内容中
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		for (int i = 0; i < ids.length; i++) {
			if (buttonView.getId() == ids[i]) {
				// Stores the new state of the box that fired.
				checkBoxStates[i] = isChecked;
			}
		}

		for (int i = 0; i < ids.length; i++) {
			// A box that went from checked to unchecked has its phrase removed from the selection
			// by matching text.
			if (lastCheckBoxStates[i] == true && checkBoxStates[i] == false) {
				for (int j = 0; j < checkBoxSelectedData.size(); j++) {
					if ((checkBoxAllData.get(i)).equals(checkBoxSelectedData.get(j).message)) {
						checkBoxSelectedData.remove(j);
					}
				}
			}
			if (lastCheckBoxStates[i] == false && checkBoxStates[i] == true) {
				// A newly checked box is appended with the next order number.
				checkBoxSelectedData.add(new Message(order++, checkBoxAllData.get(i)));
			}
		}

		Collections.sort(checkBoxSelectedData, new Comparator<Message>() {
			@Override
			public int compare(Message lhs, Message rhs) {
				return (lhs.order - rhs.order);
			}
		});

		// Rebuilds the comment from scratch, each phrase followed by one space, so hand-typed text
		// is replaced on every change. Example: checking box 3, then box 1, gives orders 0 and 1
		// and the text "p3 p1 ". Unchecking box 3 leaves "p1 ". Checking it again gives it order
		// 2, producing "p1 p3 ".
		commentContent = "";
		for (int i = 0; i < checkBoxSelectedData.size(); i++) {
			commentContent += (checkBoxSelectedData.get(i).message + " ");
		}
		commentET.setText(commentContent);

		// Snapshot for the next call's diff.
		for (int i = 0; i < ids.length; i++) {
			lastCheckBoxStates[i] = checkBoxStates[i];
		}
	}
}
