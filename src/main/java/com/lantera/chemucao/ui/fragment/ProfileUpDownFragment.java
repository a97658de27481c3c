/*
 * Shows the support and against counts of the current profile and lets the user add to them by
 * tapping, with a short icon animation for each tap. Server totals come from the thumb part of
 * CarRoadProfileData, fetched when a QueryCarRoadResponseEvent arrives while the fragment is
 * visible. Taps are counted locally in mUpCount and mDownCount and added to the server totals for
 * display. In onPause any pending taps are sent in one UpLoadCarRoadThumbJob, folded into
 * thumbData and reset to zero.
 */
package com.lantera.chemucao.ui.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.lantera.chemucao.MucaoApplication;
import com.lantera.chemucao.R;
import com.lantera.chemucao.Variables;
import com.lantera.chemucao.common.SimpleBackgroundTask;
import com.lantera.chemucao.dao.CarRoadProfileData;
import com.lantera.chemucao.events.BusProvider;
import com.lantera.chemucao.events.QueryCarRoadResponseEvent;
import com.lantera.chemucao.jobs.UpLoadCarRoadThumbJob;
import com.lantera.chemucao.model.CarRoadProfileInfoModel;
import com.path.android.jobqueue.JobManager;
import com.squareup.otto.Subscribe;

public class ProfileUpDownFragment extends Fragment {
    private View upDownView;
    private LinearLayout commentsTitleLL;
    private RelativeLayout supportViewRL;
    private RelativeLayout aganistViewRL;
    private ImageView downCommentViewIV;
    private ImageView upCommentViewIV;
    private TextView supportTV;
    private TextView aganistTV;
    private Activity mActivity;
    private JobManager jobManager;
    /**
     * Taps not yet uploaded. They are reset only in onPause after being queued and merged into
     * thumbData.
     */
    private volatile int mUpCount;
    private volatile int mDownCount;
    private String mCurCarNumberOrVehicle;
    /**
     * Last server totals, held as decimal strings and parsed with Integer.parseInt wherever they
     * are summed.
     */
    private CarRoadProfileData.CarRoadProfileInfo.Thumb thumbData;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        upDownView = inflater.inflate(R.layout.profile_updown_fragment_layout, container, false);
        mActivity = getActivity();
        initData();
        initView();
        BusProvider.getInstance().register(this);
        jobManager = MucaoApplication.getContext().getJobManager();
        return upDownView;
    }

    private void initData() {
        mCurCarNumberOrVehicle = Variables.curNameOrVehicle;
    }

    private void initView() {
        commentsTitleLL = (LinearLayout) upDownView.findViewById(R.id.profile_received_comments_tip);
        supportViewRL = (RelativeLayout) upDownView.findViewById(R.id.profile_received_comments_support);
        upCommentViewIV = (ImageView) upDownView.findViewById(R.id.profile_received_comments_support_img);
        downCommentViewIV = (ImageView) upDownView.findViewById(R.id.profile_received_comments_aganist_img);
        aganistViewRL = (RelativeLayout) upDownView.findViewById(R.id.profile_received_comments_aganist);
        supportTV = (TextView) upDownView.findViewById(R.id.profile_received_comments_support_num);
        // Starts at the pending counts, which outlive view recreation because they are instance
        // fields, plus the server counts once they are known.
        supportTV.setText(String.valueOf(mUpCount));
        aganistTV = (TextView) upDownView.findViewById(R.id.profile_received_comments_aganist_num);
        aganistTV.setText(String.valueOf(mDownCount));
        // Does nothing until thumbData has been set, so a new view starts with the pending counts
        // only.
        refreshUI();

        // Both listeners are inner classes because they update the pending counters and views of
        // this instance.
        supportViewRL.setOnClickListener(new SupportViewOnClickListener());
        aganistViewRL.setOnClickListener(new AgainstViewOnClickListener());
        setItemTitle(commentsTitleLL, getResources().getString(R.string.profile_received_comments));
    }

    private void setItemTitle(View view, String title) {
        TextView titleTV = (TextView) view.findViewById(R.id.profile_item_title_tv);
        titleTV.setText(title);
    }

    @Subscribe
    public void onQueryCarRoadResponseEvent(QueryCarRoadResponseEvent event) {
        if (isVisible()) {
            refreshData();
        }
    }

    public void refreshData() {
        new SimpleBackgroundTask<CarRoadProfileData>(getActivity()) {
            @Override
            protected CarRoadProfileData onRun() {
                return CarRoadProfileInfoModel.getInstance().getCarRoadProfileData();
            }

            @Override
            protected void onSuccess(CarRoadProfileData data) {
                onQueryDataSuccess(data);
                refreshUI();
            }
        }.execute();
    }

    private void onQueryDataSuccess(CarRoadProfileData data) {
        // Incomplete or failed data keeps the previous thumbData.
        if (data == null || data.code != 0 || data.info == null || data.info.thumb == null) return;
        thumbData = data.info.thumb;
    }

    private void refreshUI() {
        if (thumbData == null) return;
        // With no pending taps the server string is shown unchanged. Otherwise it is summed; for
        // example, up "10" with mUpCount 3 shows "13".
        supportTV.setText(mUpCount == 0 ? thumbData.up : String.valueOf(Integer.parseInt(thumbData.up) + mUpCount));
        aganistTV.setText(mDownCount == 0 ? thumbData.down : String.valueOf(Integer.parseInt(thumbData.down) + mDownCount));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Nothing is uploaded when there is no name or vehicle, or when neither counter is
        // positive.
        if (TextUtils.isEmpty(mCurCarNumberOrVehicle) || (mUpCount <= 0 && mDownCount <= 0))
            return;
        jobManager.addJobInBackground(new UpLoadCarRoadThumbJob(mCurCarNumberOrVehicle, mUpCount, mDownCount, Variables.isCar));
        // Merged so that the totals shown stay the same after the counters reset. For example, up
        // "10" plus 3 pending becomes "13" with mUpCount back at 0.
        thumbData.up = String.valueOf(Integer.parseInt(thumbData.up) + mUpCount);
        thumbData.down = String.valueOf(Integer.parseInt(thumbData.down) + mDownCount);
        // counts are now uploaded and merged into thumbData
        mUpCount = 0;
        mDownCount = 0;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The bus registration made in onCreateView lasts until onDestroy. While there is no view,
        // the isVisible() check keeps events from refreshing it.
        BusProvider.getInstance().unregister(this);
    }

    class SupportViewOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            StatService.onEvent(getActivity(), "44", "pass", 1);

            // Slides the support icon 500 pixels upward over 300 ms, speeding up as it goes.
            TranslateAnimation tran = new TranslateAnimation(0, 0, 0, -500);
            tran.setInterpolator(new AccelerateInterpolator());
            tran.setDuration(300);
            upCommentViewIV.bringToFront();
            upCommentViewIV.startAnimation(tran);

            if (thumbData != null) {
                // The pre-increment counts the tap before the sum. For example, up "10" with
                // mUpCount 0 becomes mUpCount 1 and shows "11". Taps made before thumbData arrives
                // still animate but are not counted.
                int count = Integer.parseInt(thumbData.up) + ++mUpCount;
                supportTV.setText(String.valueOf(count));
            }
        }
    }

    class AgainstViewOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            StatService.onEvent(getActivity(), "45", "pass", 1);

            // Slides the against icon 600 pixels downward over 300 ms.
            TranslateAnimation tran = new TranslateAnimation(0, 0, 0, 600);
            tran.setDuration(300);
            tran.setInterpolator(new AccelerateInterpolator());
            downCommentViewIV.bringToFront();
            downCommentViewIV.startAnimation(tran);

            if (thumbData != null) {
                // Same counting as the support button, applied to the down total and mDownCount.
                int count = Integer.parseInt(thumbData.down) + ++mDownCount;
                aganistTV.setText(String.valueOf(count));
            }
        }
    }


}
