/*
 * Shows the fan list of the user whose phone number comes in the "userPhone" intent extra.
 * onCreate registers with the event bus and queues a QueryFansInfoJob. The job's
 * QueryFansInfoResponseEvent makes refreshData read FansInfoModel through a SimpleBackgroundTask,
 * and onQueryDataSuccess puts the result in the ListView. The bus registration made in onCreate is
 * undone in onDestroy.
 */
package com.lantera.chemucao.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.lantera.chemucao.MucaoApplication;
import com.lantera.chemucao.R;
import com.lantera.chemucao.adapter.FansAdapter;
import com.lantera.chemucao.common.SimpleBackgroundTask;
import com.lantera.chemucao.dao.FansInfo;
import com.lantera.chemucao.events.BusProvider;
import com.lantera.chemucao.events.QueryFansInfoResponseEvent;
import com.lantera.chemucao.jobs.QueryFansInfoJob;
import com.lantera.chemucao.model.FansInfoModel;
import com.lantera.chemucao.ui.baseui.NewBaseActivity;
import com.path.android.jobqueue.JobManager;
import com.squareup.otto.Subscribe;

public class FansActivity extends NewBaseActivity{
    private String userPhone;
    private JobManager jobManager;
    private ListView pullToRefreshListView;
    private FansAdapter fansAdapter;
    /**
     * Set when a response event arrives while the activity is not visible; onResume clears it and
     * reloads once.
     */
    private boolean pendingRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fans);
        userPhone = getIntent().getStringExtra("userPhone");
        pullToRefreshListView = (ListView) findViewById(R.id.pull_refresh_list);
        // Registered before getData queues the job, so the activity is already subscribed when the
        // job's response event is posted.
        BusProvider.getInstance().register(this);
        jobManager = MucaoApplication.getContext().getJobManager();
        getData();
    }

    private void getData(){
        // Without the extra no job is queued and the list stays empty.
        if(userPhone!=null){
            jobManager.addJobInBackground(new QueryFansInfoJob(userPhone));
        }
    }

    @Subscribe
    public void onQueryPersonResponseEvent(QueryFansInfoResponseEvent event) {
        // Events that arrive while isVisible() is false are remembered, and the model is re-read
        // in onResume.
        if (isVisible()) {
            refreshData();
        } else {
            pendingRefresh = true;
        }
    }

    public void refreshData() {
        // The data is read from FansInfoModel rather than taken from the event, so the event only
        // signals that there is new data to read.
        new SimpleBackgroundTask<FansInfo>(this) {

            @Override
            protected FansInfo onRun() {
                return FansInfoModel.getInstance().getFansInfo();
            }

            @Override
            protected void onSuccess(FansInfo data) {
                onQueryDataSuccess(data);
            }
        }.execute();
    }

    private void onQueryDataSuccess(FansInfo followInfo) {
        // A null or empty list leaves the screen as it is; the adapter is created and attached
        // only once, from the first non-empty list.
        if (followInfo.fansDatas != null && followInfo.fansDatas.size() > 0) {
            if (fansAdapter == null) {
                fansAdapter = new FansAdapter(this, followInfo.fansDatas);
                pullToRefreshListView.setAdapter(fansAdapter);
            }
        }
    }

    /**
     * Starts the screen for the given phone number, which onCreate reads back from the "userPhone"
     * extra.
     */
    public static void show(Activity act, String userPhone) {
        Intent intent = new Intent(act, FansActivity.class);
        intent.putExtra("userPhone",userPhone);
        act.startActivity(intent);
    }

    @Override
    protected void setLeftView() {
        super.setLeftView();
        imageViewBack.setVisibility(View.VISIBLE);
        textViewTitle.setText("粉丝");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (pendingRefresh) {
            pendingRefresh = false;
            refreshData();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy, so the bus stops delivering response events to this
        // activity from here on.
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    protected boolean showActionBar() {
        return true;
    }
}
