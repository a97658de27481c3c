/*
 * Shows the detail page of one life point in a WebView. onCreate reads the point id and type from
 * the launch intent, subscribes this activity to the event bus and queues a background job with
 * the user's phone and the point id. A QueryLifePointDetailEvent delivered to
 * getLifePointDetailUrl supplies the page URL, which is kept in the url field. That field is
 * shared by the event handler, onResume and the share button. The bus registration made in
 * onCreate is undone in onDestroy.
 */
package com.lantera.chemucao.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.lantera.chemucao.MucaoApplication;
import com.lantera.chemucao.R;
import com.lantera.chemucao.Variables;
import com.lantera.chemucao.events.BusProvider;
import com.lantera.chemucao.events.QueryLifePointDetailEvent;
import com.lantera.chemucao.jobs.GetLifePointDetialJob;
import com.lantera.chemucao.squre.SqureShareActivity;
import com.lantera.chemucao.ui.baseui.NewBaseActivity;
import com.lantera.chemucao.utils.LifeServiceUtil;
import com.lantera.chemucao.utils.MethodsUtils;
import com.path.android.jobqueue.JobManager;
import com.squareup.otto.Subscribe;

public class LifePointDetialActivity extends NewBaseActivity {

    private WebView webViewLifePointDetial;
    private String id;
    private String pointType;
    private String title;
    private String url;
    private JobManager jobManager;
    private String userPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "pointid" and "type" keys match those set in show(); both values are null if the
        // activity is started without them.
        id =  getIntent().getStringExtra("pointid");
        pointType = getIntent().getStringExtra("type");
        title = LifeServiceUtil.getLifePointTypeName(pointType);
        setContentView(R.layout.activity_life_point_detial);
        // Registration happens before getData queues the job, so the handler is already subscribed
        // when any result event is posted.
        BusProvider.getInstance().register(this);
        jobManager = MucaoApplication.getContext().getJobManager();
        // When the global phone number is unset, the second element of the stored user data is
        // used instead.
        if (Variables.userPhoneNumber != null) {
            userPhone = Variables.userPhoneNumber;
        } else {
            userPhone = MethodsUtils.getUserData(this)[1];
        }
        initView();
        getData();
    }

    private void initView() {
        textViewTitle.setText(title);
        webViewLifePointDetial = (WebView) findViewById(R.id.wv_life_point_detial);
        webViewLifePointDetial.getSettings().setJavaScriptEnabled(true);
        webViewLifePointDetial.getSettings().setBuiltInZoomControls(true);
        webViewLifePointDetial.setWebViewClient(
                new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        view.loadUrl(url);
                        return true;
                    }

                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        // Load failures only show the WebView's error description as a short
                        // toast; the URL is not retried.
                        Toast.makeText(LifePointDetialActivity.this, description, Toast.LENGTH_SHORT).show();
                    }
                }
        );
    }

    private void getData() {
        // Nothing is returned here; the result reaches the screen only through the subscribed
        // event handler.
        jobManager.addJobInBackground(new GetLifePointDetialJob(
                userPhone, id));
    }

    @Subscribe
    public void getLifePointDetailUrl(QueryLifePointDetailEvent event) {
        // A non-empty URL is kept; the page loads now if the screen is visible, otherwise in onResume.
        if (!TextUtils.isEmpty(event.getUrl())) {
            this.url = event.getUrl();
            if (isVisible()) {
                webViewLifePointDetial.loadUrl(event.getUrl());
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A null current URL means nothing has loaded yet, so a page already shown or navigated to
        // is not reloaded on every resume.
        if (!TextUtils.isEmpty(url) && webViewLifePointDetial.getUrl() == null) {
            webViewLifePointDetial.loadUrl(url);
        }
    }

    @Override
    protected void setLeftView() {
        super.setLeftView();
        imageViewBack.setVisibility(View.VISIBLE);
        textViewTitle.setText("详情");
    }

    @Override
    protected void setRightView() {
        super.setRightView();
        imageViewRight0.setImageResource(R.drawable.ic_share_white_24dp);
        imageViewRight0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // url stays null until a result event with a URL has arrived, and is passed on as is.
                SqureShareActivity.show(url,pointType,LifePointDetialActivity.this);
            }
        });
    }

    @Override
    protected boolean showActionBar() {
        return true;
    }

    /**
     * The extra keys written here are the ones onCreate reads back.
     */
    public static void show(Activity act,String pointDetailId,String pointType){
        Intent intent = new Intent(act, LifePointDetialActivity.class);
        intent.putExtra("pointid",pointDetailId);
        intent.putExtra("type",pointType);
        act.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Unregistering matches the registration in onCreate, so the bus stops delivering events
        // to this destroyed activity.
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }
}
