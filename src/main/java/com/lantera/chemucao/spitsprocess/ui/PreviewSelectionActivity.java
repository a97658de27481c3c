/*
 * Hosts a three-page pager of album, camera and selection fragments, keeps two radio-button
 * switchers and the title bar in step with the current page, and runs a repeating location
 * request. onCreate inflates and injects the views, picks which switcher to show and starts the
 * pager on the camera page, then calls initEvent and initLocation in that order. Radio checks move
 * the pager through setCurrentItem, and page changes come back through onPageSelected, which
 * recolors and checks the buttons and updates the title. The location listener stores each fix,
 * falling back to the last saved location when a fix fails.
 */
package com.lantera.chemucao.spitsprocess.ui;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.lantera.chemucao.R;
import com.lantera.chemucao.Variables;
import com.lantera.chemucao.events.BusProvider;
import com.lantera.chemucao.spitsprocess.event.CheckedEvent;
import com.lantera.chemucao.spitsprocess.ui.customview.CommonTitleBar;
import com.lantera.chemucao.spitsprocess.ui.fragment.AlbumPreviewFragment;
import com.lantera.chemucao.spitsprocess.ui.fragment.CameraFragment;
import com.lantera.chemucao.spitsprocess.ui.fragment.SelectionFragment;
import com.lantera.chemucao.utils.LogUtils;
import com.lantera.chemucao.utils.MethodsUtils;

/**
 * 第1个tab为{@link com.lantera.chemucao.spitsprocess.ui.fragment.AlbumPreviewFragment}
 * 第2个tab为{@link com.lantera.chemucao.spitsprocess.ui.fragment.CameraFragment}
 * 第3个tab为{@link com.lantera.chemucao.spitsprocess.ui.fragment.SelectionFragment}
 */
public class PreviewSelectionActivity extends CameraBaseActivity implements AlbumPreviewFragment.OnAlbumFragmentListener, CameraFragment.OnCameraFragmentListener, SelectionFragment.OnSelectionFragmentListener, ViewPager.OnPageChangeListener {
    /**
     * These fields are null until ButterKnife.inject in onCreate fills them, and reset in the view
     * injector sets them back to null.
     */
    @InjectView(R.id.switch_fragment_vp)
    ViewPager mSwitchFragmentVP;
    @InjectView(R.id.title_layout)
    CommonTitleBar mTitleLayout;
    @InjectView(R.id.switch_type_rg)
    RadioGroup mSwitchTypeRg;
    @InjectView(R.id.switch_album_rb)
    RadioButton mSwitchAlbumRb;
    @InjectView(R.id.switch_take_photo_rb)
    RadioButton mSwitchTakePhotoRb;
    @InjectView(R.id.switch_selection_rb)
    RadioButton mSwitchSelectionRb;
    @InjectView(R.id.switch_page_rg)
    RadioGroup mSwitchPageRg;
    @InjectView(R.id.switch_album_top_rb)
    RadioButton mSwitchAlbumTopRb;
    @InjectView(R.id.switch_camera_top_rb)
    RadioButton mSwitchCameraTopRb;
    @InjectView(R.id.switch_selection_top_rb)
    RadioButton mSwitchSelectionTopRb;

    private MyFragmentPagerAdapter mFragmentPagerAdapter;

    private static final String TAG = PreviewSelectionActivity.class.getSimpleName();

    private Uri mSelectedUri = null;
    private LocationClient mLocClient;
    /**
     * Latest position from the location listener, taken from either a fresh fix or the saved
     * fallback; it stays null until a callback produces one.
     */
    private LatLng mUserCurrentLatLng;

    /**
     * True when the bottom page switcher is shown instead of the type switcher. initEvent and
     * onPageSelected read it to install the second listener and to blank the title's left text.
     */
    boolean hasVirtual = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selection_preview);
        // Injection must come before the visibility setup below, because that setup dereferences
        // the injected radio groups.
        ButterKnife.inject(this);
        //非2K屏且有虚拟按键时使用顶部切换栏
        if (Variables.is2K || !Variables.hasVirtualKeyBoard) {
            mSwitchTypeRg.setVisibility(View.VISIBLE);
            mSwitchPageRg.setVisibility(View.GONE);
            hasVirtual = false;
        } else {
            mSwitchTypeRg.setVisibility(View.GONE);
            mSwitchPageRg.setVisibility(View.VISIBLE);
            hasVirtual = true;
        }
        mFragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
        mSwitchFragmentVP.setAdapter(mFragmentPagerAdapter);
        // The pager starts on the camera page at index 1. The page listener is added only
        // afterwards, so onPageSelected does not run for this first page, and the right title
        // button is hidden here by hand to match the camera state.
        mSwitchFragmentVP.setCurrentItem(1);
        mTitleLayout.hideRightBtn();
        mSwitchFragmentVP.addOnPageChangeListener(this);
        initEvent();
        initLocation();
    }

    private void initEvent() {
        // This listener is installed even when the type group is hidden. onPageSelected checks one
        // of its buttons on each page change, so this listener also runs whenever that button was
        // not already checked, and it re-sets the page already shown.
        mSwitchTypeRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int color = getResources().getColor(R.color.common_text_color);
                switch (checkedId) {
                    case R.id.switch_album_rb:
                        mSwitchFragmentVP.setCurrentItem(0);
                        mSwitchAlbumRb.setTextColor(color);
                        // The chosen tab gets the common text color and the other two get -1. The
                        // right title button is shown on the album and selection pages and hidden
                        // on the camera page.
                        mSwitchTakePhotoRb.setTextColor(-1);
                        mSwitchSelectionRb.setTextColor(-1);
                        mTitleLayout.setLeftTxtBtn("相册");
                        mTitleLayout.showRightBtn();
                        break;
                    case R.id.switch_take_photo_rb:
                        mSwitchFragmentVP.setCurrentItem(1);
                        mSwitchAlbumRb.setTextColor(-1);
                        mSwitchTakePhotoRb.setTextColor(color);
                        mSwitchSelectionRb.setTextColor(-1);
                        mTitleLayout.setLeftTxtBtn("相机");
                        mTitleLayout.hideRightBtn();
                        break;
                    case R.id.switch_selection_rb:
                        mSwitchFragmentVP.setCurrentItem(2);
                        mSwitchAlbumRb.setTextColor(-1);
                        mSwitchTakePhotoRb.setTextColor(-1);
                        mSwitchSelectionRb.setTextColor(color);
                        mTitleLayout.setLeftTxtBtn("精选");
                        mTitleLayout.showRightBtn();
                        break;
                }
            }
        });

        // The bottom switcher only moves the pager; onPageSelected then applies the colors and
        // title for the new page.
        if (hasVirtual) {
            mSwitchPageRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    switch (checkedId) {
                        case R.id.switch_album_top_rb:
                            mSwitchFragmentVP.setCurrentItem(0);
                            break;
                        case R.id.switch_camera_top_rb:
                            mSwitchFragmentVP.setCurrentItem(1);
                            break;
                        case R.id.switch_selection_top_rb:
                            mSwitchFragmentVP.setCurrentItem(2);
                            break;
                    }
                }
            });
            // With the bottom switcher the title's left text is kept empty. onPageSelected clears
            // it again after each page change, because its switch sets the text first.
            mTitleLayout.setLeftTxtBtn("");
        }

        mSwitchFragmentVP.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_MOVE:
                        Log.i(TAG, "onTouch: x = " + event.getRawX());
                        Log.i(TAG, "onTouch: y = " + event.getRawY());
                        break;

                    default:
                        break;
                }

                Log.i(TAG, "onTouch: ------");
                // Returning false leaves the touch unconsumed, so the pager still receives it and
                // swiping between pages keeps working. The listener itself only logs the move
                // coordinates.
                return false;
            }
        });
    }

    @Override
    public void onAlbumNextClick(View view) {

    }

    @Override
    public void onCameraNextClick(View view) {

    }

    @Override
    public void onSelectionNextClick(View view) {

    }

    /**
     * 注解解析右上角按钮的点击事件
     */
    @OnClick(R.id.title_right_btn)
    void checkBtn() {
        // Posts a new CheckedEvent on the shared bus for whichever subscribers are registered; the
        // activity does nothing else on a right-button tap.
        BusProvider.getInstance().post(new CheckedEvent());
    }

    /**
     * 注解解析左上角按钮点击事件
     */
    @OnClick(R.id.title_left_btn)
    void backFinishBtn() {
        finish();
    }

    /**
     * FragmentPagerAdapter calls getItem only when the fragment manager does not already hold the
     * fragment for a position, so each fragment is normally built once and then reused. Positions
     * run from 0 to 2 because of getCount; any other position would return null.
     */
    class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment newFragment = null;
            switch (position) {
                case 0:
                    newFragment = AlbumPreviewFragment.newInstance(position);
                    break;
                case 1:
                    newFragment = CameraFragment.newInstance(position);
                    break;
                case 2:
                    newFragment = SelectionFragment.newInstance(position);
                    break;
            }
            return newFragment;
        }

        @Override
        public int getCount() {
            return 3;
        }
    }

    @Override
    protected void onDestroy() {
        // Stopping the client ends the repeating requests before the activity is torn down. The
        // null check covers the case where initLocation never created it.
        if (mLocClient != null) {
            mLocClient.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Each case mirrors the matching branch of the type switcher listener. It also checks the
        // button for that page in both groups, so whichever group is visible shows the page
        // reached by swiping.
        int color = getResources().getColor(R.color.common_text_color);
        switch (position) {
            case 0:
                mSwitchAlbumRb.setTextColor(color);
                mSwitchTakePhotoRb.setTextColor(-1);
                mSwitchSelectionRb.setTextColor(-1);
                mTitleLayout.showRightBtn();
                mTitleLayout.setLeftTxtBtn("相册");
                mSwitchAlbumTopRb.setChecked(true);
                mSwitchAlbumRb.setChecked(true);
                break;
            case 1:
                mSwitchAlbumRb.setTextColor(-1);
                mSwitchTakePhotoRb.setTextColor(color);
                mSwitchSelectionRb.setTextColor(-1);
                mTitleLayout.hideRightBtn();
                mTitleLayout.setLeftTxtBtn("相机");
                mSwitchCameraTopRb.setChecked(true);
                mSwitchTakePhotoRb.setChecked(true);
                break;
            case 2:
                mSwitchAlbumRb.setTextColor(-1);
                mSwitchTakePhotoRb.setTextColor(-1);
                mSwitchSelectionRb.setTextColor(color);
                mTitleLayout.showRightBtn();
                mTitleLayout.setLeftTxtBtn("精选");
                mSwitchSelectionTopRb.setChecked(true);
                mSwitchSelectionRb.setChecked(true);
                break;
        }
        // This runs after the switch, so it overrides the title text that each case has just set.
        if (hasVirtual) {
            mTitleLayout.setLeftTxtBtn("");
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void initLocation() {
        //定位服务
        BDLocationListener myListener = new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // A null location, or a coordinate whose string form equals the literal compared
                // here, counts as a failed fix. The user sees a toast, and the last saved location
                // is used if one is available.
                if (location == null || String.valueOf(location.getLatitude()).equals("4.9E-324") || String.valueOf(location.getLongitude()).equals("4.9E-324")) {
                    MethodsUtils.showToast("位置获取失败", false);
                    final String latitude = MethodsUtils.getLastLocationLatitude();
                    final String longtitude = MethodsUtils.getLastLocationLongtitude();
                    final String radius = MethodsUtils.getLastLocationRadius();
                    // All three saved strings must be non-empty before parsing; otherwise
                    // mUserCurrentLatLng keeps its previous value. A non-empty string that is not
                    // a number would make valueOf throw NumberFormatException.
                    if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longtitude) && !TextUtils.isEmpty(radius)) {
                        new MyLocationData.Builder()
                                .accuracy(Float.valueOf(radius))
                                .latitude(Double.valueOf(latitude))
                                .longitude(Double.valueOf(longtitude))
                                .build();
                        mUserCurrentLatLng = new LatLng(Double.valueOf(latitude), Double.valueOf(longtitude));
                        LogUtils.d("Location", "preView定位结束,if");
                    }
                } else {
                    String longitude = String.valueOf(location.getLongitude());
                    String latitude = String.valueOf(location.getLatitude());
                    String radius = String.valueOf(location.getRadius());
                    // Saving the fix here provides the fallback that the failure branch reads on a
                    // later callback.
                    MethodsUtils.updateCurrentLocation(latitude, longitude, radius);
                    new MyLocationData.Builder()
                            .accuracy(location.getRadius())
                            .latitude(location.getLatitude())
                            .longitude(location.getLongitude())
                            .build();
                    // The shared Variables hold the coordinates narrowed to float, which keeps a
                    // value near 39.9 accurate only to a few millionths of a degree.
                    Variables.myLatitude = (float) location.getLatitude();
                    Variables.myLongitude = (float) location.getLongitude();
                    mUserCurrentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                    LogUtils.d("Location", "preView定位结束,else");
                }
            }
        };
        mLocClient = new LocationClient(getApplicationContext()); // 声明LocationClient类
        mLocClient.registerLocationListener(myListener);     // 注册监听函数
        LocationClientOption option = new LocationClientOption();
        option.setIsNeedAddress(true);                                              //需要地址信息
        option.setOpenGps(true);                                                    //使用gps
        option.setCoorType("bd09ll");                                               //设置返回的定位结果坐标系
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);   //使用高精度模式
        // A 60000 ms span makes the client repeat the request every minute while it is started, so
        // the listener can fire many times until onDestroy stops it. Coordinates are returned in
        // the bd09ll system.
        option.setScanSpan(60000);    //设置发起定位请求的间隔时间为60000ms
        mLocClient.setLocOption(option);
        mLocClient.start();
    }
}
