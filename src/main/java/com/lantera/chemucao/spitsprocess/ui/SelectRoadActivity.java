/*
 * Lets the user pick a road from the road names and coordinates passed in through show. It narrows
 * the list with a nearby POI search as the user types. The chosen name is returned in the result
 * intent, and its coordinates are written into Variables. mRoadList and latLngList are parallel
 * lists: a road's name and location share an index, and the buffered copies restore the passed-in
 * list when the search text is empty. Search results arrive later through onGetPoiResult.
 * mPoiSearch is created in onCreate and destroyed in onDestroy.
 */
package com.lantera.chemucao.spitsprocess.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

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
import com.lantera.chemucao.R;
import com.lantera.chemucao.Variables;

import java.util.ArrayList;
import java.util.List;

public class SelectRoadActivity extends Activity implements AdapterView.OnItemClickListener, OnGetPoiSearchResultListener {

    private static final String TAG = SelectRoadActivity.class.getSimpleName();
    private static final int SEARCH_ROAD_RADIUS = 4000;//搜索道路的半径
    private PoiSearch mPoiSearch = null;
    private static final String PHOTO_URI = "photo_uri";
    private ArrayAdapter<String> arrayAdapter;
    /**
     * The adapter shows mRoadList directly, so every change to it must be paired with the same
     * change to latLngList and then notifyDataSetChanged.
     */
    List<String> mRoadList = new ArrayList<String>();
    List<String> mBufferdList = new ArrayList<String>();
    List<LatLng> mBufferdLatList = new ArrayList<LatLng>();
    List<LatLng> latLngList = new ArrayList<LatLng>();
    private String mCityName = "北京市";//城市名
    private LatLng mUserCurrentLatLng;
    @InjectView(R.id.around_road_lv)
    ListView mAroundRoadLv;
    @InjectView(R.id.search_road_et)
    EditText mSearchRoadEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_road);
        ButterKnife.inject(this);
        this.mCityName = Variables.myCityName;
        Log.e(TAG, "所在城市" + Variables.myCityName);
        // Both extras come from show, and addAll needs both lists to be present.
        mBufferdList = getIntent().getStringArrayListExtra("road_list");
        mBufferdLatList = getIntent().getParcelableArrayListExtra("lat_list");
        mRoadList.addAll(mBufferdList);
        latLngList.addAll(mBufferdLatList);
        arrayAdapter = new ArrayAdapter<>(this, R.layout.item_road_tv, R.id.item_road_tv, mRoadList);
        mAroundRoadLv.setAdapter(arrayAdapter);
        mAroundRoadLv.setOnItemClickListener(this);
        // This fixed point is the centre of every nearby search, so later changes to the location
        // fields in Variables are not picked up by this activity.
        mUserCurrentLatLng = new LatLng(Double.valueOf(Variables.myLatitude), Double.valueOf(Variables.myLongitude));
        initPoiSearch();
    }


    /**
     * 初始化POI搜索
     */
    private void initPoiSearch() {
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(this);
    }

    @Override
    protected void onDestroy() {
        if (mPoiSearch != null) {
            mPoiSearch.destroy();
        }
        super.onDestroy();
    }

    @OnClick(R.id.back_iv)
    void onBackClick(View view) {
        finish();
    }

    @OnClick(R.id.delete_iv)
    void onDeleteClick() {
        mSearchRoadEt.setText("");
    }

    /**
     * roadList and latLngs must have the same length and order, because onItemClick reads both
     * lists at the same position. The request code is 0.
     */
    public static void show(Activity act, ArrayList<String> roadList, ArrayList<LatLng> latLngs) {
        Intent intent = new Intent(act, SelectRoadActivity.class);
        intent.putStringArrayListExtra("road_list", roadList);
        intent.putParcelableArrayListExtra("lat_list", latLngs);
        act.startActivityForResult(intent, 0);
    }

    @OnTextChanged(R.id.search_road_et)
    void onSearching() {
        // Empty text restores the passed-in lists at once. Any other text starts an asynchronous
        // search, and the list does not change until onGetPoiResult runs. The search uses the
        // keyword plus the suffix 道路, a 4000 radius around the user, and the first page of up to
        // 20 results, nearest first.
        String keyWord = mSearchRoadEt.getText().toString();
        if (TextUtils.isEmpty(keyWord)) {
            mRoadList.clear();
            mRoadList.addAll(mBufferdList);
            latLngList.clear();
            latLngList.addAll(mBufferdLatList);
            arrayAdapter.notifyDataSetChanged();
        } else {
            mPoiSearch.searchNearby(new PoiNearbySearchOption().radius(SEARCH_ROAD_RADIUS)
                    .location(mUserCurrentLatLng).keyword(keyWord + "道路")
                    .pageNum(0).sortType(PoiSortType.distance_from_near_to_far).pageCapacity(20));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes both lists, which is correct only while they stay aligned.
        String mRoadName = mRoadList.get(position);
        LatLng latLng = latLngList.get(position);
        Variables.roadLongitude = latLng.longitude;
        Variables.roadLatitude = latLng.latitude;
        Intent intent = new Intent();
        intent.putExtra("road_name", mRoadName);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 返回的结果
     */
    @Override
    public void onGetPoiResult(PoiResult result) {
        // A result that arrives after the text was cleared is dropped, so it cannot overwrite the
        // restored list.
        if (TextUtils.isEmpty(mSearchRoadEt.getText().toString())) {
            return;
        }
            // Clearing before the error check means a failed or not-found search leaves the list
            // empty rather than stale.
            mRoadList.clear();
        latLngList.clear();
            arrayAdapter.notifyDataSetChanged();

        if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            return;
        }
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            Log.e(TAG, result.error.toString());
            for (PoiInfo poiInfo : result.getAllPoi()) {
                // The location is added only together with a non-null name, which keeps the two
                // lists the same length.
                if (poiInfo.name != null) {
                    mRoadList.add(poiInfo.name);
                    latLngList.add(poiInfo.location);
                }
            }
            arrayAdapter.notifyDataSetChanged();
            Log.e(TAG, "onGetPoiResult: " + mRoadList.toString());
        }

    }

    /**
     * These callbacks are required by OnGetPoiSearchResultListener but are not used.
     */
    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

    }

}
