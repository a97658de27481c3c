/*
 * Shows the WeChat owner-group QR code for the user's car model when the "isCer" extra is true,
 * and otherwise shows a blurred placeholder that asks the user to get certified. initView builds
 * the car label clubResult from the stored user data and Variables.mCarData. requestData then
 * picks the layout for the chosen mode, and in certified mode it queues a ClubJob. A ClubEvent on
 * the bus starts a background read of ClubModel, and the result is matched by brand plus model
 * against clubResult to load that club's image. The right button saves the shown QR code to the
 * gallery, or opens SettingActivity when not certified.
 */
package com.lantera.chemucao.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lantera.chemucao.MucaoApplication;
import com.lantera.chemucao.R;
import com.lantera.chemucao.Variables;
import com.lantera.chemucao.common.SimpleBackgroundTask;
import com.lantera.chemucao.dao.CarInfo;
import com.lantera.chemucao.dao.ClubInfo;
import com.lantera.chemucao.events.BusProvider;
import com.lantera.chemucao.events.ClubEvent;
import com.lantera.chemucao.jobs.ClubJob;
import com.lantera.chemucao.model.ClubModel;
import com.lantera.chemucao.ui.baseui.NewBaseActivity;
import com.lantera.chemucao.utils.ImageLoaderUtil;
import com.lantera.chemucao.utils.MethodsUtils;
import com.path.android.jobqueue.JobManager;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Iterator;

public class CarFriendGroupActivity extends NewBaseActivity implements View.OnClickListener{
    private static final String TAG = CarFriendGroupActivity.class.getSimpleName();
    private TextView tip;
    private ImageView barcode;
    private TextView carBrandTv;
    private ImageView iv_back;
    private LinearLayout unCertificationTip;
    private JobManager jobManager;
    private boolean isCer;
    private Button rightBtn;
    private TextView carGroupName;
    private ProgressBar progressBar;
    /**
     * Car name followed by subname, looked up via the user's data; it stays null when no CarInfo
     * is found, and onQueryDataSuccess compares it with each entry's brand+model.
     */
    private String clubResult;
    private ArrayList<ClubInfo.Data> infos;
    String url;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_friend_group);
        initView();
        // Assigned after initView but before requestData, which needs it to queue ClubJob in the
        // certified branch.
        jobManager = MucaoApplication.getContext().getJobManager();
        requestData();
        // Lets onClubResponseEvent receive ClubEvent; onDestroy undoes this.
        BusProvider.getInstance().register(this);
    }



    private void initView()
    {
        iv_back= (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        progressBar= (ProgressBar) findViewById(R.id.progressBar);
        barcode= (ImageView) findViewById(R.id.barcode);
        carBrandTv= (TextView) findViewById(R.id.carBrandTv);
        unCertificationTip= (LinearLayout) findViewById(R.id.unCertificationTip);
        carGroupName= (TextView) findViewById(R.id.carGroupName);
        tip= (TextView) findViewById(R.id.tip);
        rightBtn= (Button) findViewById(R.id.rightBtn);
        rightBtn.setOnClickListener(this);
        // Element 5 of the user data is the key into Variables.mCarData.
        String[] info = MethodsUtils.getUserData(this);
        if (info[5] != "") {
            String result = info[5];
            CarInfo carinfo = Variables.mCarData.get(result);
            if (carinfo != null) {
                 // For example name "X5" and subname " M" give "X5 M", which must equal
                 // brand+model from the club list for the image to load.
                 clubResult=carinfo.name + carinfo.subname;
            }
        }
    }

    /**
     * 请求数据
     */

    private void requestData()
    {
        // A missing extra counts as not certified.
        isCer=getIntent().getBooleanExtra("isCer",false);
        if (isCer)
        {
           jobManager.addJobInBackground(new ClubJob());
           // Turned on here so onClick can copy the rendered QR code from the view's drawing
           // cache.
           barcode.setDrawingCacheEnabled(true);
           rightBtn.setText("保存二维码到本地");
           carGroupName.setVisibility(View.VISIBLE);
           carGroupName.setText( clubResult+"微信车主群");
           tip.setVisibility(View.VISIBLE);
        }else
        {  progressBar.setVisibility(View.GONE);
           rightBtn.setText("前去认证");
           carBrandTv.setText(clubResult);
           unCertificationTip.setVisibility(View.VISIBLE);
            barcode.setImageResource(R.drawable.blurry_icon);
        }

    }


    public static void show(final Activity activity,boolean isCertification) {
        final Intent intent=new Intent(activity,CarFriendGroupActivity.class);
        intent.putExtra("isCer", isCertification);
        activity.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                CarFriendGroupActivity.this.finish();
                break;
            case R.id.rightBtn:
                if (isCer) {
                    // The cache is copied before it is turned off below, so the saved bitmap does
                    // not depend on it.
                    Bitmap drawingCache = barcode.getDrawingCache();
                    Bitmap bitmap = Bitmap.createBitmap(drawingCache);
                    // insertImage returns null when the insert fails, and that choice picks the
                    // toast text.
                    String saved = MediaStore.Images.Media.insertImage(this.getContentResolver(), bitmap, "id", "id");//保存二维码
                    barcode.setDrawingCacheEnabled(false);
                    MethodsUtils.showToast(saved != null ? "保存成功" : "保存失败",false);
                 CarFriendGroupActivity.this.finish();
                } else {
                    SettingActivity.show(CarFriendGroupActivity.this);
                    CarFriendGroupActivity.this.finish();
                }
                break;
        }
    }

    @Subscribe
    public void onClubResponseEvent(ClubEvent event) {
        // Events are dropped unless isVisible() is true.
        if (!isVisible()) {
            return;
        }
        onComplete(event, event.statusCode);
    }

    private void onComplete(ClubEvent event, int statusCode) {
        // onRun reads the cached club list from the ClubModel singleton, and onSuccess applies it
        // and then hides the spinner, even when the data was rejected.
        new SimpleBackgroundTask<ClubInfo>(this) {

            @Override
            protected ClubInfo onRun() {
                return ClubModel.getInstance().getData();
            }

            @Override
            protected void onSuccess(ClubInfo result) {
                onQueryDataSuccess(result);
                progressBar.setVisibility(View.GONE);
            }

        }.execute();
    }

    private void onQueryDataSuccess(ClubInfo data) {
        // A null result or a non-zero code leaves the barcode and url unchanged.
        if (data == null || data.code != 0) {
            return;
        }
        infos = data.data;
        // The first club is the default and an empty list gives null, but the image is loaded only
        // for an exact brand+model match.
        url =infos.isEmpty() ? null : infos.get(0).club;
        for (ClubInfo.Data apiData : infos) {
            String apiresult=apiData.brand+apiData.model;
            if (apiresult.equals(clubResult)) {
                url = apiData.club;
                if (isCer) {
                    // Passed to the loader as the image to show if the club image cannot be
                    // loaded.
                    String failedUrl="http://oss.carapp.example/garage/club/default.png";
                    ImageLoaderUtil.loadClubImage(url, barcode, failedUrl);
                }
                // The first matching entry wins.
                break;
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
    }
}
