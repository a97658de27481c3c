/*
 * Shows a fixed notice screen whose confirm button closes it. The layout and button are set up in
 * the initContentView and initView hooks of BaseActivity, and show starts the screen with no
 * extras.
 */
package com.lantera.chemucao.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.lantera.chemucao.R;
import com.lantera.chemucao.ui.baseui.BaseActivity;

public class UnReachAbleActivity extends BaseActivity implements View.OnClickListener {
    private Button confirm_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_unreachable);
    }

    @Override
    protected void initView() {
        confirm_btn = (Button) findViewById(R.id.confirm_btn);
        confirm_btn.setOnClickListener(this);
    }

    public static void show(Activity act) {
        Intent intent = new Intent(act, UnReachAbleActivity.class);
        act.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Only confirm_btn registers this listener, so any click here finishes the screen.
        finish();
    }
}
