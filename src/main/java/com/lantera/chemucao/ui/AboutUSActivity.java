/*
 * Shows an About screen. On create it inflates the layout, fills a version line from the package's
 * versionName, and underlines a rule link that opens RuleActivity. Other screens launch it through
 * show. The action bar from NewBaseActivity is enabled, with its back icon made visible and its
 * title set.
 */
package com.lantera.chemucao.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lantera.chemucao.R;
import com.lantera.chemucao.ui.baseui.NewBaseActivity;

/**
 * 关于我们
 */
public class AboutUSActivity extends NewBaseActivity {
    private TextView textViewVision;
    private TextView ruleTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);

        textViewVision = (TextView) findViewById(R.id.tv_vision);
        ruleTv = (TextView) findViewById(R.id.ruleTv);
        // If getVisionCode returns an empty string, only the fixed label is shown.
        textViewVision.setText("车木曹 for Android"+getVisionCode());

        // setFlags replaces every paint flag with underline alone, so any other flags previously
        // set on this paint are cleared.
        ruleTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        ruleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RuleActivity.show(AboutUSActivity.this);
            }
        });

    }

    public static void show(Activity act) {
        Intent intent = new Intent(act, AboutUSActivity.class);
        act.startActivity(intent);
    }

    // 获取版本号
    public String getVisionCode() {
        // Stays empty if the package lookup fails or versionName is null, so callers get an empty
        // string rather than null.
        String versionCode = "";
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);

            if (packageInfo != null && packageInfo.versionName != null) {
                // Reads the user-facing versionName string, not the integer version code.
                versionCode = String.valueOf(packageInfo.versionName);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    @Override
    protected boolean showActionBar() {
        return true;
    }

    @Override
    protected void setLeftView() {
        super.setLeftView();
        // imageViewBack and textViewTitle come from the base class; setting them after
        // super.setLeftView() makes these values the last applied.
        imageViewBack.setVisibility(View.VISIBLE);
        textViewTitle.setText("关于我们");
    }

}
