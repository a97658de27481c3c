/*
 * Lets the user write a comment of up to 140 characters about the car number in
 * Variables.clickedCarNumber, with a live count of characters left. Six preset checkbox phrases,
 * when ticked, rewrite the text field as those phrases joined in the order they were ticked. A
 * radio group chooses anonymity. Submitting shows a progress dialog and queues a
 * SpitslotSubmitJob. The result comes back as a SpitslotSubmitEvent on the Otto bus, which this
 * activity joins in onCreate and leaves in onDestroy. On status 0 the screen closes and opens the
 * car's profile; on any other status it shows a failure toast and lets the user try again.
 */
package com.lantera.chemucao.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.lantera.chemucao.utils.MethodsUtils;
import com.path.android.jobqueue.JobManager;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 
 * @Description:留言界面
 */
public class LeaveMessageActivity extends BaseActivity implements TextWatcher, RadioGroup.OnCheckedChangeListener,
        CompoundButton.OnCheckedChangeListener, View.OnClickListener{
    private static final String TAG = LeaveMessageActivity.class.getSimpleName();
    /**
     * Created fresh in each showProgressDialog call; onComplete's failure path dismisses it, so it
     * must exist before any event arrives.
     */
    private ProgressDialog progressDialog;
    private RadioGroup anonymousRG;
    private RadioButton anonymousBtn;
    private RadioButton nonAnonymousBtn;
    private EditText commentET;
    private Button commit_btn;
    private RelativeLayout mLeaveMessage;
    /**
     * "n" while the anonymous button is checked and "y" for the named one; attempCommit inverts it
     * into the "anonymous" field.
     */
    private String isRealName;
    /**
     * Set in beforeTextChanged and read by afterTextChanged for the length check.
     */
    private CharSequence temp;// 监听前的文本
    private int editStart;// 光标开始位置
    private int editEnd;// 光标结束位置
    private TextView mInputTextNum; // 剩余可输入字数
    private final int charMaxNum = 140; // 输入最大字
    private int tempSelection; // 设置光标显示位置
    private JobManager jobManager;
    /**
     * True from showProgressDialog until success, failure or a cancel of the dialog; attempCommit
     * ignores taps while it is true, which blocks double submits.
     */
    private boolean progressDialogShow = false;
    private CheckBox comemntBtn1;
    private CheckBox comemntBtn2;
    private CheckBox comemntBtn3;
    private CheckBox comemntBtn4;
    private CheckBox comemntBtn5;
    private CheckBox comemntBtn6;
    /**
     * Order of these ids sets the index used in checkBoxAllData, checkBoxStates and
     * lastCheckBoxStates.
     */
    int[] ids = new int[] { R.id.comemntBtn1, R.id.comemntBtn2, R.id.comemntBtn3, R.id.comemntBtn4, R.id.comemntBtn5, R.id.comemntBtn6 };
    List<String> checkBoxAllData = new ArrayList<String>();
    /**
     * Only the first ids.length (six) entries are used; each holds the current checked state of
     * the checkbox at the same index.
     */
    boolean[] checkBoxStates = new boolean[100];
    /**
     * States as of the previous checkbox change, compared with checkBoxStates to find which boxes
     * were just ticked or unticked.
     */
    boolean[] lastCheckBoxStates = new boolean[100];
    /**
     * Phrases currently ticked, each tagged with the order value it had when ticked.
     */
    List<Message> checkBoxSelectedData = new ArrayList<Message>();
    /**
     * Increases by one on each tick and is never reset after onCreate, so a later tick always
     * sorts after an earlier one.
     */
    int order;

    public static void show(Activity act) {
        Intent intent = new Intent(act, LeaveMessageActivity.class);
        act.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_message);
        initViews();
        jobManager = MucaoApplication.getContext().getJobManager();
        // Registered before any submit can happen, so no SpitslotSubmitEvent for a submit from
        // this screen arrives while unregistered.
        BusProvider.getInstance().register(this);
        for (int i = 0; i < ids.length; i++) {
            CheckBox checkBox = (CheckBox) findViewById(ids[i]);
            checkBox.setOnCheckedChangeListener(this);
            // Each checkbox's label becomes the phrase inserted into the text, and its starting
            // state seeds both state arrays so the first change is diffed correctly.
            checkBoxAllData.add(checkBox.getText().toString());
            checkBoxStates[i] = checkBox.isChecked();
            lastCheckBoxStates[i] = checkBoxStates[i];
        }

        order = 0;
    }

    private void initViews() {
    	findViewById(R.id.tvThree).setVisibility(View.VISIBLE);
        commentET = (EditText) findViewById(R.id.comment_et);
        commentET.addTextChangedListener(this);
        mLeaveMessage = (RelativeLayout) findViewById(R.id.rl_leave_message);
        mLeaveMessage.setOnClickListener(this);
        mInputTextNum = (TextView) findViewById(R.id.input_text_num);
        anonymousRG = (RadioGroup) findViewById(R.id.group_check_user);
        anonymousRG.setVisibility(View.VISIBLE);
        anonymousRG.setOnCheckedChangeListener(this);
        anonymousBtn = (RadioButton) findViewById(R.id.anonymous_btn);
        nonAnonymousBtn = (RadioButton) findViewById(R.id.non_anonymous_btn);
        // Anonymous is the default, matching the initial isRealName value of "n".
        anonymousBtn.setChecked(true);
        isRealName = "n";
        commit_btn = (Button) findViewById(R.id.commit_btn);
        commit_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                attempCommit();
            }
        });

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
        // Events that arrive while isVisible() is false are dropped.
        if (isVisible()) {
            onComplete(event.vehicle, event.statusCode);
        }
    }

    private void onComplete(final String vehicle, final int statusCode) {

        // The background step does no work; the task is only used to handle the status in
        // onSuccess.
        new SimpleBackgroundTask<Void>(this) {

            @Override
            protected Void onRun() {
                return null;
            }

            @Override
            protected void onSuccess(Void result) {
                if (statusCode == 0) {
                    onCommitSuccess();
                    MethodsUtils.showToast("吐槽成功", false);
                    // After this activity finishes, the profile of the submitted car number is
                    // shown.
                    ProfileActivity.show(vehicle, LeaveMessageActivity.this);
                } else {
                    MethodsUtils.showToast("吐槽失败", false);
                    progressDialog.dismiss();
                    progressDialogShow = false;
                }
            }
        }.execute();

    }

    @Override
    protected boolean showActionBar() {
        return true;
    }

    @Override
    protected void setTitle() {
        super.setTitle();
        // The title is whatever car number the user clicked before opening this screen.
        mTitle.setText(Variables.clickedCarNumber); // 留言界面 用户点击的车车号作为title
    }

    @Override
    protected void setLeftView() {
        super.setLeftView();
        mLeftImageView.setVisibility(View.VISIBLE);
        mLeftImageView.setImageResource(R.drawable.title_back_selecter);
        mLeftImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void showProgressDialog() {
        progressDialogShow = true;
        // setCanceledOnTouchOutside(false) stops taps outside from closing it, but the back key
        // can still cancel it, and the cancel listener then reopens submission.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                progressDialogShow = false;
            }
        });
        progressDialog.setMessage("正在提交...");
        progressDialog.show();
    }

    private void onCommitSuccess() {
        // The dialog is dismissed only if it was not already cancelled by the user.
        if (progressDialogShow) {
            progressDialog.dismiss();
            progressDialogShow = false;
        }
        finish();
    }

    @Override
    public void afterTextChanged(Editable s) {
        editStart = commentET.getSelectionStart();
        editEnd = commentET.getSelectionEnd();

        // 判断当前输入的字数是否大于最大值，大于的话删除多余部分的字符
        if (temp.length() > charMaxNum) {
            s.delete(editStart - 1, editEnd);
            tempSelection = editStart - 1;
            // Setting the text again triggers this watcher again, with the shortened text.
            commentET.setText(s);
            commentET.setSelection(tempSelection);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        temp = s;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Remaining count is 140 minus the current length, for example 25 characters shows "115".
        mInputTextNum.setText("" + (charMaxNum - s.length()));
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            // Only the two known ids change isRealName; any other id leaves it as it was.
            case R.id.anonymous_btn:
                isRealName = "n";
                break;
            case R.id.non_anonymous_btn:
                isRealName = "y";
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Step one records the new state of the checkbox that fired.
        for (int i = 0; i < ids.length; i++) {
            if (buttonView.getId() == ids[i]) {
                checkBoxStates[i] = isChecked;
            }
        }
        for (int i = 0; i < ids.length; i++) {
            // A box that was ticked and is now unticked has each entry with its phrase removed
            // from the selected list.
            if (lastCheckBoxStates[i] && !checkBoxStates[i]) {
                for (int j = 0; j < checkBoxSelectedData.size(); j++) {
                    if (checkBoxAllData.get(i).equals(checkBoxSelectedData.get(j).message)) {
                        checkBoxSelectedData.remove(j);
                    }
                }
            }
            // A newly ticked box is appended with the next order value.
            if (!lastCheckBoxStates[i] && checkBoxStates[i]) {
                checkBoxSelectedData.add(new Message(order++, checkBoxAllData.get(i)));
            }
        }
        // Sorting by order keeps phrases in the order they were ticked. Example: ticking box 3 and
        // then box 1 gives orders 0 and 1, so the text becomes "<label3> <label1> " with a
        // trailing space.
        Collections.sort(checkBoxSelectedData, new Comparator<Message>() {

            @Override
            public int compare(Message m1, Message m2) {
                return m1.order - m2.order;
            }
        });
        String result = "";
        for (int i = 0; i < checkBoxSelectedData.size(); i++) {
            result += checkBoxSelectedData.get(i).message + " ";
        }
        // Replaces whatever the user typed with the joined phrases, so ticking or unticking any
        // box discards free text.
        commentET.setText(result);
        for (int i = 0; i < ids.length; i++) {
            // Copying the states last makes the next change diff against this one.
            lastCheckBoxStates[i] = checkBoxStates[i];
        }
    }

    private void attempCommit() {
        if (progressDialogShow) {
            return;
        }
        String spitslotContent = commentET.getText().toString();
        // Only a completely empty string is rejected; text of just spaces, such as the trailing
        // space left by the phrases, is submitted.
        if ("".equals(spitslotContent)) {
            MethodsUtils.showToast("吐槽内容不能为空", false);
            return;
        }
        if (!MethodsUtils.isNetAvaible()) {
            MethodsUtils.showToast("请检查网络设置", true);
            return;
        }

        ContentValues values = new ContentValues();
        values.put("phone", Variables.userPhoneNumber);
        // Inverts the radio choice: isRealName "y" (named) sends anonymous "n", and "n" sends "y".
        values.put("anonymous", "y".equals(isRealName) ? "n" : "y");
        values.put("vehicle", Variables.clickedCarNumber);
        values.put("latitude", Double.valueOf(Variables.myLatitude));
        values.put("longitude", Double.valueOf(Variables.myLongitude));
        values.put("content", spitslotContent);
        Variables.isCar = true;
        // The dialog is shown before the job is queued so progressDialogShow is already true when
        // the result event can arrive.
        showProgressDialog();
        jobManager.addJobInBackground(new SpitslotSubmitJob(values));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_leave_message:
                InputMethodManager im = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                // Tapping the message area toggles the soft keyboard and focuses the text field
                // with the cursor at the end.
                im.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);  
                commentET.setFocusable(true);   
                commentET.setFocusableInTouchMode(true);   
                commentET.requestFocus();
                commentET.setSelection(commentET.getText().length());
                break;

            default:
                break;
        }
        
    }

    /**
     * A ticked phrase paired with the order in which it was ticked.
     */
    static class Message {
        int order;
        String message;

        public Message() {
        }

        public Message(int order, String message) {
            this.order = order;
            this.message = message;
        }
    }

}
