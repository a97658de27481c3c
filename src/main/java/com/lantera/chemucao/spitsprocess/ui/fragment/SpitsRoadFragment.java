/*
 * Shows a captured photo with the nearest road name and lets the user confirm that road or pick
 * another. Once the host activity is ready, the fragment starts an asynchronous Baidu nearby
 * search around the user's stored coordinates. The search callback fills two parallel lists of
 * road names and locations and shows the nearest name. Tapping the label hands both lists to the
 * host through OnFragmentInteractionListener. onResume shows any road name the activity holds, and
 * confirm forwards the photo path and the shown name to PhotoProcessActivity.
 */
package com.lantera.chemucao.spitsprocess.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.bumptech.glide.Glide;
import com.lantera.chemucao.R;
import com.lantera.chemucao.Variables;
import com.lantera.chemucao.spitsprocess.ui.ConfirmTargetActivity;
import com.lantera.chemucao.spitsprocess.ui.PhotoProcessActivity;
import com.lantera.chemucao.utils.MethodsUtils;

import java.util.ArrayList;
import java.util.List;

public class SpitsRoadFragment extends Fragment implements OnGetPoiSearchResultListener{

    private static final String PHOTO_PATH = "photo_path";
    private static final String ROAD_NAME = "road_name";
    private static final String TAG = SpitsRoadFragment.class.getSimpleName();
    @InjectView(R.id.editing_iv)
    ImageView mEditingIv;
    @InjectView(R.id.editing_content_tv)
    TextView mSelectingContentTv;

    private String mImagePath;
    private  String mRoadName;

    private OnFragmentInteractionListener mListener;

    private PoiSearch mPoiSearch = null;
    private SuggestionSearch mSuggestionSearch = null;
    /**
     * Parallel to latLngs: index i of each list describes the same POI, and onGetPoiResult
     * replaces both lists together.
     */
    private List<String> mPoiRoadInfos = new ArrayList<>();
    private List<LatLng> latLngs = new ArrayList<>();
    private LatLng mUserCurrentLatLng;
    private static final int SEARCH_ROAD_RADIUS = 4000;
    private ConfirmTargetActivity activity;

    public static SpitsRoadFragment newInstance(String imagePath) {
        SpitsRoadFragment fragment = new SpitsRoadFragment();
        Bundle args = new Bundle();
        args.putString(PHOTO_PATH, imagePath);
        fragment.setArguments(args);
        return fragment;
    }


    public SpitsRoadFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the public no-argument constructor is used instead of
        // newInstance, which leaves mImagePath null.
        if (getArguments() != null) {
            mImagePath = getArguments().getString(PHOTO_PATH);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_spits_road, container, false);
        ButterKnife.inject(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast fails unless the host is a ConfirmTargetActivity; later steps read its
        // mRoadName and call finish on it.
        activity = (ConfirmTargetActivity) getActivity();

        initLocation();
        initView();
        initEvent();

    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs after onActivityCreated, so activity is set. A road chosen in the activity replaces
        // the label, though a search result that arrives later overwrites it again with the
        // nearest road.
        if (activity.mRoadName != null && !"".equals(activity.mRoadName)) {
            mSelectingContentTv.setText(activity.mRoadName);
        }
    }

    private void initEvent() {
        Log.i(TAG, activity.mRoadName);
    }

    @OnClick(R.id.editing_content_tv)
    void selectOtherRoad(View v) {
        popSelectFragment();
    }

    @OnClick(R.id.confirm_btn)
    void confirm(View v) {
        // The label stays empty until a search result or a chosen road fills it, and in that case
        // the photo is not sent on.
        if (!TextUtils.isEmpty(mSelectingContentTv.getText().toString())){
            PhotoProcessActivity.show(activity, mImagePath, 11, mSelectingContentTv.getText().toString());
        }else {
            MethodsUtils.showToast("请检查网络或定位设置", false);
        }
    }

    private void initView() {
        Glide.with(this)
                .load(mImagePath)
                .into(mEditingIv);
        Log.e(TAG, "initView: " + mImagePath);
    }

    @OnClick(R.id.title_left_btn)
    void onLeftClick() {
        activity.finish();
    }

    public void popSelectFragment() {
        // After onDetach the listener is null and a tap does nothing. Before the search result
        // arrives, the lists passed are the initial empty ones.
        if (mListener != null) {
            mListener.onFragmentInteraction(mPoiRoadInfos, latLngs);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Rethrows with the activity's description when the host does not implement the
            // listener.
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnCameraFragmentListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(List<String> roadNames, List<LatLng> roadLatLngs);
    }

    private void initLocation() {
        Log.d(TAG, "initLocation: 经度"+ Variables.myLatitude + "纬度" + Variables.myLongitude);
        // The search is centred on the globally stored user position, so that position must be set
        // before this fragment's activity is created.
        mUserCurrentLatLng = new LatLng(Double.valueOf(Variables.myLatitude), Double.valueOf(Variables.myLongitude));
        initPoiSearch();
        // Results come back through this fragment's onGetPoiResult. Sorting nearest first, with
        // page 0 and 20 results per page, makes index 0 of the results the closest match.
        mPoiSearch.searchNearby(new PoiNearbySearchOption()
                .radius(SEARCH_ROAD_RADIUS)
                .location(mUserCurrentLatLng)
                .keyword("道路")
                .pageNum(0)
                .sortType(PoiSortType.distance_from_near_to_far)
                .pageCapacity(20));
    }

    private void initPoiSearch() {
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(this);
    }

    @Override
    public void onGetPoiResult(PoiResult result) {
        // A null or not-found result shows a long toast and keeps the previous lists and label.
        if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            //未找到结果
            Toast.makeText(getActivity(), "数据获取失败，请检查网络", Toast.LENGTH_LONG).show();
            return;
        }
        // Any other error code falls through both checks and leaves the lists and label unchanged.
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            Log.e(TAG, result.error.toString());
            // Fresh lists are built rather than cleared, so lists already handed to the listener
            // keep their contents.
            mPoiRoadInfos = new ArrayList<>();
            latLngs = new ArrayList<>();
            if (result.getAllPoi() != null) {
                for (PoiInfo poiInfo : result.getAllPoi()) {
                    // POIs without a name are skipped in both lists to keep them aligned. For
                    // example, three results whose second has a null name give two entries, and
                    // the first result's name becomes the label.
                    if (poiInfo.name != null) {
                        mPoiRoadInfos.add(poiInfo.name);
                        latLngs.add(poiInfo.location);
                    }
                }
                if (mPoiRoadInfos.size() > 0) {
                    mRoadName = mPoiRoadInfos.get(0);
                    // The stored road coordinates are copied from the user's position, not from
                    // latLngs.
                    Variables.roadLatitude = Variables.myLatitude;
                    Variables.roadLongitude = Variables.myLongitude;
                    mSelectingContentTv.setText(mRoadName);
                }
            }
        }
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
        Log.e(TAG, "poiDetailResult" + poiDetailResult.getAddress().toString());
    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

    }
    @Override
    public void onDestroy() {
        // mPoiSearch is null when the fragment is destroyed before onActivityCreated ran
        // initPoiSearch.
        if (mPoiSearch != null) {
            mPoiSearch.destroy();
        }
        super.onDestroy();
    }
}
