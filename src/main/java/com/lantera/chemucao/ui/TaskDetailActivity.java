/*
 * Shows the description of one task, a status button, and last, current and predicted next stock
 * prices. show puts tag, btn_status and btn_bg into the Intent. onCreate has initView bind the
 * views and fill the prices, then getData picks the string resources by tag and styles the button
 * from the extras. The prices come from valuation info that TaskActivity saves after a successful
 * load.
 */
package com.lantera.chemucao.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lantera.chemucao.R;
import com.lantera.chemucao.ui.baseui.NewBaseActivity;
import com.lantera.chemucao.utils.MethodsUtils;

public class TaskDetailActivity extends NewBaseActivity {

    private TextView taskNameTv, introduceTv, detailTv,
            thisMonthPriceTv, lastMonthPriceTv, nextMonthPriceTv, btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_detail);
        initView();
        getData();
    }

    private void initView() {
        taskNameTv = (TextView) findViewById(R.id.taskNameTv);
        introduceTv = (TextView) findViewById(R.id.introduceTv);
        detailTv = (TextView) findViewById(R.id.detailTv);
        thisMonthPriceTv = (TextView) findViewById(R.id.thisMonthPriceTv);
        lastMonthPriceTv = (TextView) findViewById(R.id.lastMonthPriceTv);
        nextMonthPriceTv = (TextView) findViewById(R.id.nextMonthPriceTv);
        btn = (TextView) findViewById(R.id.btn);

        // Indexes 1, 2 and 3 are labelled last month, current and next month, the same order in
        // which TaskActivity passes share_value_last, share_value and share_value_next to
        // saveValuationInfo.
        String[] taskInfo = MethodsUtils.getValuationInfo(this); //股份信息数据
        lastMonthPriceTv.setText("上月股价:1股=" + taskInfo[1] + "元");
        thisMonthPriceTv.setText("当前股价:1股=" + taskInfo[2] + "元");
        nextMonthPriceTv.setText("预估下月股价:1股=" + taskInfo[3] + "元");
    }

    private void getData() {
        Intent intent = getIntent();
        String tag = intent.getStringExtra("tag");
        String btn_status = intent.getStringExtra("btn_status");
        // Falls back to -1 when the extra is missing; show always supplies it.
        int btn_bg = intent.getIntExtra("btn_bg", -1);

        // The tag must be present, because without it equals throws NullPointerException. An
        // unknown tag leaves the three texts at their layout values, while the button is still
        // set.
        if (tag.equals("certify")) {
            taskNameTv.setText(R.string.task_certify_name_girl);
            introduceTv.setText(R.string.task_certify_introduce);
            detailTv.setText(R.string.task_certify_content);
        } else if (tag.equals("comment")) {
            taskNameTv.setText(R.string.task_comment_name);
            introduceTv.setText(R.string.task_comment_introduce);
            detailTv.setText(R.string.task_comment_content);
        } else if (tag.equals("blessed")) {
            taskNameTv.setText(R.string.task_blessed_name);
            introduceTv.setText(R.string.task_blessed_introduce);
            detailTv.setText(R.string.task_blessed_content);
        } else if (tag.equals("contacts")) {
            taskNameTv.setText(R.string.task_contacts_name);
            introduceTv.setText(R.string.task_contacts_introduce);
            detailTv.setText(R.string.task_contacts_content);
        }
        btn.setText(btn_status);
        btn.setBackgroundResource(btn_bg);
    }

    public static void show(Activity act, String tag, String btn_status, int btn_bg) {
        // This is the only place that fills the three extras getData reads.
        Intent intent = new Intent(act, TaskDetailActivity.class);
        intent.putExtra("tag", tag);
        intent.putExtra("btn_status", btn_status);
        intent.putExtra("btn_bg", btn_bg);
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
        textViewTitle.setText("任务详情");
    }

}
