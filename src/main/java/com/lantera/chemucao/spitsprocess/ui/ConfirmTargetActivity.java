/*
 * Hosts the step where the user confirms what a post is about: for the given image it shows either
 * the car-comment fragment or the road fragment. When the road fragment asks for a road, this
 * activity opens SelectRoadActivity. The picker's reply arrives in onActivityResult, which stores
 * the chosen name in mRoadName.
 */
package com.lantera.chemucao.spitsprocess.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;
import com.lantera.chemucao.spitsprocess.ui.fragment.CommentCarFragment;
import com.lantera.chemucao.spitsprocess.ui.fragment.SpitsRoadFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 确认吐槽对象：type 0 点评车（识别或输入车牌），type 1 吐槽路况（选道路）
 */
public class ConfirmTargetActivity extends CameraBaseActivity implements CommentCarFragment.OnFragmentInteractionListener,
        SpitsRoadFragment.OnFragmentInteractionListener {

    /**
     * 在选择道路页选中的道路名
     */
    public String mRoadName = "";

    /**
     * Passes the image path and type as extras; any type other than 0 shows the road fragment.
     */
    public static void show(Activity act, String imagePath, int type) {
        Intent intent = new Intent(act, ConfirmTargetActivity.class);
        intent.putExtra("image_path", imagePath);
        intent.putExtra("type", type);
        act.startActivity(intent);
        // 从类型选择页进入时关掉它，返回时直接回到选图
        if (act instanceof TypesChooseActivity) {
            act.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adds the fragment only on a fresh start. After recreation the fragment manager restores
        // the existing fragment, so adding again would stack a second copy over it.
        if (savedInstanceState == null) {
            String imagePath = getIntent().getStringExtra("image_path");
            getSupportFragmentManager().beginTransaction().add(android.R.id.content,
                    getIntent().getIntExtra("type", 0) == 0 ? CommentCarFragment.newInstance(imagePath)
                            : SpitsRoadFragment.newInstance(imagePath)).commit();
        }
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
    }

    /**
     * 打开选择道路页，结果在 onActivityResult 中
     */
    @Override
    public void onFragmentInteraction(List<String> roadNames, List<LatLng> roadLatLngs) {
        SelectRoadActivity.show(this, new ArrayList<>(roadNames), new ArrayList<>(roadLatLngs));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is taken as the road picker's reply. A cancelled picker leaves the
        // previous road name, initially empty, in place.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            mRoadName = data.getStringExtra("road_name");
        }
    }
}
