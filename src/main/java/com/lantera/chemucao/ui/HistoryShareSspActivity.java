/*
 * Shows the user's history of share income as a paged list: pull-down reloads it from the start
 * and pull-up loads more. Each load queues a GetHistoryShareJob with an offset and a limit of 10.
 * The job's QueryHistoryShareInfoResponseEvent makes refreshData read HistoryShareInfoModel, and
 * onQueryDataSuccess merges that page into historyItems. isPullDown tells onQueryDataSuccess to
 * clear the list before adding, and curCount, the number of items held, is both the next offset
 * and the test for whether more pages may exist.
 */
package com.lantera.chemucao.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.lantera.chemucao.MucaoApplication;
import com.lantera.chemucao.R;
import com.lantera.chemucao.Variables;
import com.lantera.chemucao.adapter.HistoryShareSspAdapter;
import com.lantera.chemucao.common.SimpleBackgroundTask;
import com.lantera.chemucao.dao.HistoryShareInfo;
import com.lantera.chemucao.events.BusProvider;
import com.lantera.chemucao.events.QueryHistoryShareInfoResponseEvent;
import com.lantera.chemucao.jobs.GetHistoryShareJob;
import com.lantera.chemucao.model.HistoryShareInfoModel;
import com.lantera.chemucao.ui.baseui.NewBaseActivity;
import com.lantera.chemucao.utils.MethodsUtils;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.path.android.jobqueue.JobManager;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

/**
 * 历史分享收益
 */
public class HistoryShareSspActivity extends NewBaseActivity{
    private String userPhone;
    private JobManager jobManager;
    private HistoryShareSspAdapter hsa;
    /**
     * Set by a pull-down so the next accepted response replaces the list instead of appending to
     * it; cleared once that response is applied.
     */
    private boolean isPullDown;
    /**
     * Number of items in historyItems after the last applied page; 0 until data arrives and right
     * after a pull-down clears the list.
     */
    private int curCount;
    private PullToRefreshListView pullToRefreshListView;
    /**
     * Offset and page size of the first load, used only by getData.
     */
    private int firstOffset = 0;
    private int firstLimit = 10;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Backing list handed to the adapter; it is changed in place and the adapter is notified, so
     * this same instance must stay attached.
     */
    private ArrayList<HistoryShareInfo.HistoryItem> historyItems = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_share_ssp);
        BusProvider.getInstance().register(this);
        jobManager = MucaoApplication.getContext().getJobManager();
        // Prefers the phone number held in Variables and otherwise takes element 1 of the stored
        // user data.
        if (Variables.userPhoneNumber != null) {
            userPhone = Variables.userPhoneNumber;
        } else {
            userPhone = MethodsUtils.getUserData(this)[1];
        }
        // initView must run first, because setPullToRefreshListView uses the view that it looks
        // up.
        initView();
        setPullToRefreshListView();
        getData();
    }

    private void getData(){
        jobManager.addJobInBackground(new GetHistoryShareJob(userPhone,String.valueOf(firstOffset),String.valueOf(firstLimit)));
    }

    private void initView(){
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.ptrsv_refresh);
    }

    private void setPullToRefreshListView() {
        // BOTH allows pulling down at the top and pulling up at the end. The label proxies below
        // are (false, true) for the end and (true, false) for the start.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        ILoadingLayout endLabels = pullToRefreshListView
                .getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载更多");// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel("正在载入...");// 刷新时
        endLabels.setReleaseLabel("正在加载中...");// 上拉达到一定距离时，显示的提示
        ILoadingLayout endLabel = pullToRefreshListView
                .getLoadingLayoutProxy(true, false);
        endLabel.setPullLabel("下拉刷新");// 刚下拉时，显示的提示
        endLabel.setRefreshingLabel("正在加载...");// 刷新时
        endLabel.setReleaseLabel("正在加载中...");// 下拉达到一定距离时，显示的提示
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Reloads the first page of 10 and marks the pull-down so the response clears the
                // old items; the indicator closes after 1500 ms whether or not a response has
                // arrived.
                jobManager.addJobInBackground(new GetHistoryShareJob(userPhone,String.valueOf(0),String.valueOf(10)));
                isPullDown = true;
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        pullToRefreshListView.onRefreshComplete();
                    }
                }, 1500);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // only a full last page means there may be more data
                if(curCount>0&&curCount%10==0){
                    // Example: a curCount of 20 is a multiple of 10, so 10 more items are
                    // requested from offset 20. A curCount of 15 or 0 shows the no-more-data toast
                    // instead and closes the indicator at once.
                    jobManager.addJobInBackground(new GetHistoryShareJob(userPhone, String.valueOf(curCount), String.valueOf(10)));
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            pullToRefreshListView.onRefreshComplete();
                        }
                    }, 1500);
                }else{
                    Toast.makeText(HistoryShareSspActivity.this,"没有更多数据",Toast.LENGTH_SHORT).show();
                    pullToRefreshListView.onRefreshComplete();
                }

            }
        });

    }


    @Override
    protected void setLeftView() {
        super.setLeftView();
        imageViewBack.setVisibility(View.VISIBLE);
        textViewTitle.setText("历史收支");
    }

    @Override
    protected boolean showActionBar() {
        return true;
    }


    public static void show(Activity act) {
        Intent intent = new Intent(act, HistoryShareSspActivity.class);
        act.startActivity(intent);
    }

    @Subscribe
    public void onQueryHistoryShareResponseEvent(QueryHistoryShareInfoResponseEvent event) {
        // Only a visible activity re-reads the model; there is no pending flag here, so an event
        // received while hidden triggers no later reload.
        if (isVisible()) {
            refreshData();
        }
    }

    private void refreshData() {
        new SimpleBackgroundTask<HistoryShareInfo>(this) {

            @Override
            protected HistoryShareInfo onRun() {
                return HistoryShareInfoModel.getInstance().getHistoryShareInfo();
            }

            @Override
            protected void onSuccess(HistoryShareInfo data) {
                onQueryDataSuccess(data);
            }
        }.execute();
    }

    private void onQueryDataSuccess(HistoryShareInfo data) {
        // Closes the refresh indicator on every response, including ones where data is null or
        // code is nonzero.
        pullToRefreshListView.onRefreshComplete();
        if(data!=null&&data.code==0){
            if(isPullDown){
                // Clears the list and notifies the adapter before appending, so old and new rows
                // are not shown together; curCount restarts at 0 so the next pull-up offset counts
                // only the fresh items.
                historyItems.clear();
                curCount = 0;
                if(hsa!=null){
                    hsa.notifyDataSetChanged();
                }
                isPullDown = false;
            }
            // Otherwise an empty page leaves both the list and curCount unchanged.
            if(data.historyItems!=null&&data.historyItems.size()>0){
                // Appends at the end, and curCount becomes the new total: for example, 10 items
                // held plus a page of 10 gives 20, the offset for the next pull-up.
                historyItems.addAll(historyItems.size(),data.historyItems);
                curCount = historyItems.size();
                if(hsa==null){
                    // The adapter is built on the first non-empty page and shares historyItems, so
                    // later pages only need notifyDataSetChanged.
                    hsa = new HistoryShareSspAdapter(this,historyItems);
                    pullToRefreshListView.setAdapter(hsa);
                }else{
                    hsa.notifyDataSetChanged();
                }

            }
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes the register call in onCreate before the activity is destroyed.
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }
}
