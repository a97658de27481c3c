/*
 * Help screen with a single return button that closes it. BaseActivity's hooks split the setup:
 * initContentView inflates the layout, initView wires the button, and getData reads longitude and
 * latitude from the launching intent. show is the launcher that packs those two extras. The action
 * bar is hidden, and StatService is told of each resume and pause for page statistics.
 */
package com.lantera.chemucao.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.baidu.mobstat.StatService;
import com.lantera.chemucao.R;
import com.lantera.chemucao.ui.baseui.BaseActivity;

public class AudioHelpActivity extends BaseActivity {

    private View mBtnReturn;

    private double lon=0;
    private double lat=0;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_help);
    }

    @Override
    protected void initView() {
        mBtnReturn = findViewById(R.id.btn_help_return);
        mBtnReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back to the recorder that opened help for a result.
                finish();
            }
        });
    }

    @Override
    protected void getData() {
      Intent intent = getIntent();
       // Each extra defaults to 0 when absent, matching the fields' initial values.
       if(intent!=null){
           lon = intent.getDoubleExtra("lon",0);
           lat = intent.getDoubleExtra("lat",0);
       }
    }

    public static void show(Activity act , double lon, double lat) {
        Intent intent = new Intent(act, AudioHelpActivity.class);
        // The keys "lon" and "lat" must match the ones read in getData.
        intent.putExtra("lon",lon);
        intent.putExtra("lat",lat);
        act.startActivity(intent);
    }

    @Override
    protected boolean showActionBar() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with StatService.onPause below, so each visible period is reported through the
        // application context.
        StatService.onResume(this.getApplicationContext());
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this.getApplicationContext());
    }
}
