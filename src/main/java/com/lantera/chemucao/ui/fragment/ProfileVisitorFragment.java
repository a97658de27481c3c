/*
 * Shows the latest visitors of the current profile in a horizontal RecyclerView, or a hint when
 * there are none. A QueryCarRoadResponseEvent received while the fragment is visible starts
 * refreshData. refreshData reads CarRoadProfileData from CarRoadProfileInfoModel and keeps its
 * visitor list. refreshUI then switches between the hint and the list and builds a fresh
 * VisitorAdapter from the converted visitors.
 */
package com.lantera.chemucao.ui.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.fasterxml.jackson.core.type.TypeReference;
import com.lantera.chemucao.MucaoApplication;
import com.lantera.chemucao.R;
import com.lantera.chemucao.adapter.VisitorAdapter;
import com.lantera.chemucao.common.SimpleBackgroundTask;
import com.lantera.chemucao.dao.CarRoadProfileData;
import com.lantera.chemucao.dao.cardao.Visitor;
import com.lantera.chemucao.events.BusProvider;
import com.lantera.chemucao.events.QueryCarRoadResponseEvent;
import com.lantera.chemucao.model.CarRoadProfileInfoModel;
import com.lantera.chemucao.utils.JsonUtils;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

public class ProfileVisitorFragment extends Fragment {
    private View visitorView;
    private LinearLayout visitorsTitleLL;
    private RecyclerView latestVisitorsRV;
    private Context mContext;
    private TextView noVisitorsHintTV;
    private VisitorAdapter visitorAdapter;
    private RequestQueue mPhotoRequestQueue;
    /**
     * Latest visitor list from the model, null until the first valid response.
     */
    private ArrayList<CarRoadProfileData.CarRoadProfileInfo.Visitor> mVisitorInfo;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        visitorView = inflater.inflate(R.layout.profile_visitor_fragment_layout, container, false);
        // The photo request queue is kept here and later handed to each VisitorAdapter.
        mPhotoRequestQueue = MucaoApplication.getContext().getPhotoRequestQueue();
        mContext = getActivity();
        initView();
        initData();
        BusProvider.getInstance().register(this);
        return visitorView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void initData() {

    }

    private void initView() {
        visitorsTitleLL = (LinearLayout) visitorView.findViewById(R.id.profile_latest_visitors_tip);
        latestVisitorsRV = (RecyclerView) visitorView.findViewById(R.id.profile_latest_visitors_rv);
        // Horizontal, non-reversed layout, so visitors line up left to right in one row.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        latestVisitorsRV.setLayoutManager(layoutManager);
        noVisitorsHintTV = (TextView) visitorView.findViewById(R.id.no_visitors_hint_tv);
        setItemTitle(visitorsTitleLL, getResources().getString(R.string.profile_latest_visitors));
    }

    private void setItemTitle(View view, String title) {
        TextView titleTV = (TextView) view.findViewById(R.id.profile_item_title_tv);
        titleTV.setText(title);
    }

    @Subscribe
    public void onQueryCarRoadResponseEvent(QueryCarRoadResponseEvent event) {
        // Events that arrive while the fragment is hidden or has no view are ignored.
        if (isVisible()) {
            refreshData();
        }
    }

    public void refreshData() {
        // onRun reads the model, and onSuccess stores the result before calling refreshUI so that
        // it uses the new list.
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
        // A failed or incomplete response keeps the previous visitor list.
        if (data == null || data.code != 0 || data.info == null || data.info.visitorInfo == null)
            return;
        mVisitorInfo = data.info.visitorInfo;
    }

    private void refreshUI() {
        // Uses the visitor list stored by onQueryDataSuccess; nothing is shown until one has
        // arrived.
        if (mVisitorInfo == null)
            return;
        // An empty list shows only the hint, and a non-empty one shows only the RecyclerView.
        if (mVisitorInfo.size() == 0) {
            noVisitorsHintTV.setVisibility(View.VISIBLE);
            latestVisitorsRV.setVisibility(View.GONE);
        } else {
            noVisitorsHintTV.setVisibility(View.GONE);
            latestVisitorsRV.setVisibility(View.VISIBLE);
            // VisitorAdapter takes the cardao visitors, so the list is converted for it.
            visitorAdapter = new VisitorAdapter(mContext, mPhotoRequestQueue,
                    JsonUtils.MAPPER.convertValue(mVisitorInfo, new TypeReference<ArrayList<Visitor>>() {}));
            // A new adapter replaces the old one on every refresh instead of updating it in place.
            latestVisitorsRV.setAdapter(visitorAdapter);
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistered with the view, matching the registration in onCreateView.
        BusProvider.getInstance().unregister(this);
        super.onDestroyView();
    }
}
