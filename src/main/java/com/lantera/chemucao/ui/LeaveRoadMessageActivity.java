/*
 * Lets the user compose a short complaint about the road in Variables.curNameOrVehicle and queue
 * it for sending. Ticked phrase checkboxes are joined into the text field in the order they were
 * ticked, the text is held to charMaxNum characters with a live remaining count, and a radio group
 * sets the anonymous flag. On commit, a progress dialog opens and a SpitslotSubmitJob is queued on
 * the JobManager; an Otto SpitslotSubmitEvent later reports the status. progressDialogShow keeps a
 * second submit from starting while one is pending.
 */
package com.lantera.chemucao.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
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
import android.widget.LinearLayout;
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

public class LeaveRoadMessageActivity extends BaseActivity implements
        TextWatcher, RadioGroup.OnCheckedChangeListener,
        CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    private static final String TAG = LeaveCarMessageActivity.class
            .getSimpleName();

    private RadioGroup anonymousRG;
    private RadioButton anonymousBtn;
    private RadioButton nonAnonymousBtn;

    private EditText commentET;

    private int tempSelection;

    private Button commit_btn;
    private ProgressDialog progressDialog;
    /**
     * Set by showProgressDialog; cleared by a failure result, a success result or a dialog cancel.
     * attempCommit returns early while it is set.
     */
    private boolean progressDialogShow = false;
    /**
     * Maximum comment length; the counter label shows charMaxNum minus the text length.
     */
    private final int charMaxNum = 140;
    private JobManager jobManager;

    private RelativeLayout mLeaveMessage;
    private LinearLayout tip;
    private CharSequence temp;
    private int editStart;
    private int editEnd;

    private TextView mInputTextNum;
    /**
     * Sent as "anonymous": "y" for the anonymous radio button, "n" for the real-name default.
     */
    private String isRealName;

    /**
     * Index i here is also the index into checkBoxAllData, checkBoxStates and lastCheckBoxStates;
     * initView fills them in this order to keep them aligned.
     */
    int[] ids = {R.id.comemntBtn1, R.id.comemntBtn2, R.id.comemntBtn3,
            R.id.comemntBtn4, R.id.comemntBtn5, R.id.comemntBtn6,
            R.id.comemntBtn7, R.id.comemntBtn8};
    List<String> checkBoxAllData = new ArrayList<>();
    /**
     * Only the first ids.length entries matter; one array holds current states, the other the
     * states as of the previous checkbox callback.
     */
    boolean[] checkBoxStates = new boolean[100];
    boolean[] lastCheckBoxStates = new boolean[100];
    List<Message> checkBoxSelectedData = new ArrayList<>();

    /**
     * Sequence counter for newly ticked phrases; it never decreases, so the sort keeps tick order.
     */
    int order;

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

    public static void show(Activity act) {
        Intent intent = new Intent(act, LeaveRoadMessageActivity.class);
        act.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        jobManager = MucaoApplication.getContext().getJobManager();
        // onSpitslotSubmitEvent receives results only while registered; onDestroy removes the
        // registration.
        BusProvider.getInstance().register(this);
        order = 0;
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_leave_road_message);
    }

    @Override
    protected void initView() {
        // Label text and starting state are read for each box so the first change has a correct
        // baseline.
        for (int i = 0; i < ids.length; i++) {
            CheckBox checkBox = (CheckBox) findViewById(ids[i]);
            checkBox.setOnCheckedChangeListener(this);
            checkBoxAllData.add(checkBox.getText().toString());
            checkBoxStates[i] = checkBox.isChecked();
            lastCheckBoxStates[i] = checkBoxStates[i];
        }

        findViewById(R.id.tvThree).setVisibility(View.VISIBLE);
        commentET = (EditText) findViewById(R.id.comment_et);
        commentET.addTextChangedListener(this);

        mLeaveMessage = (RelativeLayout) findViewById(R.id.leave_message_rl);
        mLeaveMessage.setOnClickListener(this);

        mInputTextNum = (TextView) findViewById(R.id.input_text_num);

        anonymousRG = (RadioGroup) findViewById(R.id.group_check_user);
        anonymousRG.setVisibility(View.VISIBLE);
        anonymousRG.setOnCheckedChangeListener(this);

        anonymousBtn = (RadioButton) findViewById(R.id.anonymous_btn);
        nonAnonymousBtn = (RadioButton) findViewById(R.id.non_anonymous_btn);
        // 默认为实名发表
        nonAnonymousBtn.setChecked(true);

        isRealName = "n";

        commit_btn = (Button) findViewById(R.id.commit_btn);
        commit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attempCommit();
            }
        });

        // tvThree was made visible above but is hidden here, so it ends up GONE.
        tip = (LinearLayout) findViewById(R.id.tvThree);
        tip.setVisibility(View.GONE);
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
    public void onSpitslotSubmitEvent(final SpitslotSubmitEvent event) {
        // Events are acted on only while isVisible() reports true; otherwise they are dropped.
        if (isVisible())
            onComplete(event.vehicle, event.statusCode);
    }

    /**
     * SimpleBackgroundTask is used with an empty onRun, so the status handling all runs in
     * onSuccess.
     */
    private void onComplete(final String vehicleOrName, final int statusCode) {
        new SimpleBackgroundTask<Void>(this) {
            protected Void onRun() {
                return null;
            }

            protected void onSuccess(Void result) {
                // Status 0: close the dialog, finish, store the returned name as the current
                // target and open the profile screen with false.
                if (statusCode == 0) {
                    onCommitSuccess();
                    MethodsUtils.showToast("吐槽成功", false);
                    Variables.curNameOrVehicle = vehicleOrName;
                    CarRoadProfileActivity.show(LeaveRoadMessageActivity.this, false);
                } else {
                    // On a non-zero status the screen stays open and the flag is cleared so
                    // another submit is accepted.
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
        mTitle.setText(Variables.curNameOrVehicle);
    }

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

    /**
     * The flag is set before showing; a fresh dialog is built for every submit.
     */
    private void showProgressDialog() {
        progressDialogShow = true;
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        // Cancelling with the back key clears the flag, so attempCommit works again.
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
        if (progressDialogShow) {
            progressDialog.dismiss();
            progressDialogShow = false;
        }
        finish();
    }

    /**
     * Removes the character before the caret once the text passes charMaxNum. Example: 140
     * characters plus one typed at the end gives caret 141, so 140..141 is deleted and the caret
     * set to 140. The nested setText reruns this watcher, which finds length 140 and stops.
     */
    @Override
    public void afterTextChanged(Editable s) {
        editStart = commentET.getSelectionStart();
        editEnd = commentET.getSelectionEnd();
        if (temp.length() > charMaxNum) {
            s.delete(editStart - 1, editEnd);
            tempSelection = editStart - 1;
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
        // E.g. 30 characters shows "110".
        mInputTextNum.setText((charMaxNum - s.length()) + "");
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.anonymous_btn: // 匿名吐槽
                isRealName = "y";
                break;
            case R.id.non_anonymous_btn: // 实名吐槽
                isRealName = "n";
                break;
            default:
                break;
        }
    }

    /**
     * Rebuilds the text field from the ticked phrases in tick order. Example: ticking box 2 then
     * box 5 gives "phrase2 phrase5 "; unticking box 2 leaves "phrase5 ". Removal matches the
     * phrase by label text rather than by box index.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // buttonView identify which CheckBox is changed
        int i;

        for (i = 0; i < ids.length; i++) {
            if (buttonView.getId() == ids[i])
                checkBoxStates[i] = isChecked;
        }


        for (i = 0; i < ids.length; i++) {
            if (lastCheckBoxStates[i] && !checkBoxStates[i]) {
                for (int j = 0; j < checkBoxSelectedData.size(); j++) {
                    if (checkBoxAllData.get(i).equals(checkBoxSelectedData.get(j).message)) {
                        checkBoxSelectedData.remove(j);
                    }
                }
            }

            if (!lastCheckBoxStates[i] && checkBoxStates[i]) {
                checkBoxSelectedData.add(new Message(order++, checkBoxAllData.get(i)));
            }
        }

        // sort
        Collections.sort(checkBoxSelectedData, new Comparator<Message>() {
            @Override
            public int compare(Message m1, Message m2) {
                return m1.order - m2.order;
            }
        });


        String result = "";
        for (i = 0; i < checkBoxSelectedData.size(); i++) {
            result += (checkBoxSelectedData.get(i).message + " ");
        }

        // Overwrites the whole field, including hand-typed text; the length limit in the text
        // watcher still applies.
        commentET.setText(result);

        // Copying states last means the next call diffs only its own change.
        for (i = 0; i < ids.length; i++) {
            lastCheckBoxStates[i] = checkBoxStates[i];
        }
    }

    /**
     * Returns at once while a submit is pending; otherwise blank or whitespace-only text and an
     * unavailable network each stop the submit with a toast.
     */
    private void attempCommit() {
        if (!progressDialogShow) {
            String spitslotContent = commentET.getText().toString();
            if("".equals(spitslotContent) || spitslotContent.trim().isEmpty()) {
                MethodsUtils.showToast("吐槽内容不能为空", false);
            } else if (!MethodsUtils.isNetAvaible()) {
                MethodsUtils.showToast("请检查网络设置", true);
            } else {
                // The target goes under the "name" key, and the other fields come from the shared
                // Variables values.
                ContentValues values = new ContentValues();
                values.put("phone", Variables.userPhoneNumber);
                values.put("anonymous", isRealName);
                values.put("name", Variables.curNameOrVehicle);
                values.put("latitude", Variables.myLatitude);
                values.put("longitude", Variables.myLongitude);
                values.put("content", spitslotContent);
                // Variables.isCar is set to false before the job is queued.
                Variables.isCar = false;
                showProgressDialog();
                jobManager.addJobInBackground(new SpitslotSubmitJob(values));
            }
        }
    }

    /**
     * A tap on the message container toggles the soft keyboard and focuses the text field with the
     * caret at its end.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leave_message_rl:
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                commentET.setFocusable(true);
                commentET.setFocusableInTouchMode(true);
                commentET.requestFocus();
                commentET.setSelection(commentET.getText().length());
                break;
            default:
                break;
        }
    }
}
