/*
 * Shows the list of accounts that the user with the "userPhone" intent extra is following.
 * onCreate subscribes to the event bus and queues a QueryFollowInfoJob. When the job's
 * QueryFollowInfoResponseEvent arrives, refreshData reads FollowInfoModel through a
 * SimpleBackgroundTask and passes the result to onQueryDataSuccess, which attaches a FollowAdapter
 * to the ListView. Events that arrive while the activity is hidden are held with pendingRefresh
 * until onResume.
 */
package com.lantera.chemucao.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.lantera.chemucao.MucaoApplication;
import com.lantera.chemucao.R;
import com.lantera.chemucao.adapter.FollowAdapter;
import com.lantera.chemucao.common.SimpleBackgroundTask;
import com.lantera.chemucao.dao.FollowInfo;
import com.lantera.chemucao.events.BusProvider;
import com.lantera.chemucao.events.QueryFollowInfoResponseEvent;
import com.lantera.chemucao.jobs.QueryFollowInfoJob;
import com.lantera.chemucao.model.FollowInfoModel;
import com.lantera.chemucao.ui.baseui.NewBaseActivity;
import com.path.android.jobqueue.JobManager;
import com.squareup.otto.Subscribe;

/**
 * 关注
 */
public class FollowActivity extends NewBaseActivity{
    private String userPhone;
    private JobManager jobManager;
    private ListView pullToRefreshListView;
    private FollowAdapter followAdapter;
    /**
     * True between a response that came while hidden and the next onResume, which clears it before
     * reloading so the reload happens once.
     */
    private boolean pendingRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow);
        userPhone = getIntent().getStringExtra("userPhone");
        pullToRefreshListView = (ListView) findViewById(R.id.pull_refresh_list);
        // Subscribing comes before the job is queued so the activity is already listening when the
        // response event is posted.
        BusProvider.getInstance().register(this);
        jobManager = MucaoApplication.getContext().getJobManager();
        getData();
    }

    private void getData(){
        // A missing "userPhone" extra means no query is queued.
        if(userPhone!=null){
            jobManager.addJobInBackground(new QueryFollowInfoJob(userPhone));
        }
    }

    @Subscribe
    public void onQueryPersonResponseEvent(QueryFollowInfoResponseEvent event) {
        // A response that arrives while isVisible() is false is read again in onResume.
        if (isVisible()) {
            refreshData();
        } else {
            pendingRefresh = true;
        }
    }

    public void refreshData() {
        // onRun takes the latest FollowInfo from FollowInfoModel and onSuccess passes it to
        // onQueryDataSuccess; the event object itself is not read.
        new SimpleBackgroundTask<FollowInfo>(this) {

            @Override
            protected FollowInfo onRun() {
                return FollowInfoModel.getInstance().getFollowInfo();
            }

            @Override
            protected void onSuccess(FollowInfo data) {
                onQueryDataSuccess(data);
            }
        }.execute();
    }

    private void onQueryDataSuccess(FollowInfo followInfo) {
        // Empty or null followDatas changes nothing; once followAdapter exists, further results do
        // not rebuild or replace it.
        if (followInfo.followDatas != null && followInfo.followDatas.size() > 0) {
            if (followAdapter == null) {
                followAdapter = new FollowAdapter(this, followInfo.followDatas);
                pullToRefreshListView.setAdapter(followAdapter);
            }
        }
    }

    /**
     * The phone number goes into the "userPhone" extra that onCreate reads.
     */
    public static void show(Activity act, String userPhone) {
        Intent intent = new Intent(act, FollowActivity.class);
        intent.putExtra("userPhone",userPhone);
        act.startActivity(intent);
    }

    @Override
    protected void setLeftView() {
        super.setLeftView();
        imageViewBack.setVisibility(View.VISIBLE);
        textViewTitle.setText("正在关注");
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
        // Matches the register call in onCreate; after this the bus no longer calls
        // onQueryPersonResponseEvent on this activity.
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    protected boolean showActionBar() {
        return true;
    }
}
