/*
 * Shows a profile header in one of two modes chosen by Variables.isCar when the view is created.
 * Road mode shows only a wrapped name label. Car mode shows the owner's portrait, nickname,
 * certification badge and car photo, plus three bar gauges for speed, acceleration and braking.
 * After the first bus event that arrives while the fragment is visible, the fragment loads profile
 * data through CarRoadProfileInfoModel, copies it into fields, and then redraws the gauges and
 * owner views from those fields. Tapping the header flips it between the gauge panel and the owner
 * panel with a two-stage rotation.
 */
package com.lantera.chemucao.ui.fragment;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.baidu.mobstat.StatService;
import com.lantera.chemucao.MucaoApplication;
import com.lantera.chemucao.R;
import com.lantera.chemucao.Variables;
import com.lantera.chemucao.common.SimpleBackgroundTask;
import com.lantera.chemucao.dao.CarInfo;
import com.lantera.chemucao.dao.CarRoadProfileData;
import com.lantera.chemucao.events.BusProvider;
import com.lantera.chemucao.events.QueryCarRoadResponseEvent;
import com.lantera.chemucao.model.CarRoadProfileInfoModel;
import com.lantera.chemucao.ui.anim.Rotate3dAnimation;
import com.lantera.chemucao.ui.view.CircleImageView;
import com.lantera.chemucao.utils.LogUtils;
import com.lantera.chemucao.utils.MethodsUtils;
import com.lantera.chemucao.utils.StringUtils;
import com.squareup.otto.Subscribe;

import java.text.DecimalFormat;

public class ProfileHeadFragment extends Fragment {
    private static final String TAG = ProfileHeadFragment.class.getSimpleName();
    /**
     * Length in milliseconds of each half of the header flip, so a full switch between panels
     * takes about twice this.
     */
    private static final int ANIM_DURATION = 300;
    /**
     * Speeds at or above this value draw a full gauge bar.
     */
    private static final double MAX_SPEED = 440F;
    /**
     * For acceleration, the "MAX" and "MIN" constants bound the time window mapped onto the bar:
     * 27 maps to an empty bar and 2 to a full one, so the range is 25.
     */
    private static final double MAX_ACCELERATE = 2F;
    private static final double MIN_ACCELERATE = 27F;
    /**
     * Braking distance maps the same way, from 60 (empty bar) to 30 (full bar), giving a range of
     * 30.
     */
    private static final double MAX_BRAKE = 30F;
    private static final double MIN_BRAKE = 60F;
    public static final String ID = "CAR_ROAD_ID";
    private static final int VIEW_TYPE_SPEED = 1;
    private static final int VIEW_TYPE_ACCELERATE = 2;
    private static final int VIEW_TYPE_TURN = 3;
    private float mCurrentSpeed;
    private float mCurrentAccelerate;
    private float mCurrentBrake;
    private String mModelKey;
    /**
     * Stays false until the first qualifying bus event triggers a refresh, and is never reset
     * after that.
     */
    private boolean isFirst;
    /**
     * Integer division happens before the multiply, so a 1080 px wide screen gives 1080 / 3 * 2 =
     * 720.
     */
    private int mHeaderHeight = Variables.screenWidthForPortrait / 3 * 2;
    private RelativeLayout mProperty;
    private RelativeLayout mHeader;
    private CircleImageView mPortraitCIV;
    private ImageView mCertification;
    private LinearLayout mPropertyInfo;
    private TextView mNickNameTv;
    private TextView mDetailTv;
    private TextView mRoadHeadTV;
    private NetworkImageView mCarPhoto;
    private String mNickName;
    private String mCertify;
    private RequestQueue mPhotoRequestQueue;
    private ImageLoader imageLoader;
    private CarRoadProfileData.CarRoadProfileInfo.Owner mOwnerInfo;
    private CarInfo mCarInfo;

    private RelativeLayout mPropertiesMaxSpeed;
    private RelativeLayout mPropertiesAccelerate;
    private RelativeLayout mPropertiesBrake;
    /**
     * Pixel width of a full gauge bar, set by initData; it is used only in car mode.
     */
    private float mMaxValue;
    private View headView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registration on the bus happens here and is undone in onDestroyView, so events are only
        // delivered while this view exists.
        headView = inflater.inflate(R.layout.profile_head_fragment_layout, container, false);
        if(Variables.isCar){
            // initData must run before any gauge is drawn, because setPropertiesValuePercent
            // multiplies by mMaxValue.
            initData();
            initCarView();
            mPhotoRequestQueue = MucaoApplication.getContext().getPhotoRequestQueue();
            // This cache stores nothing and always misses, so every portrait and car photo request
            // goes through the photo request queue.
            imageLoader = new ImageLoader(mPhotoRequestQueue, new ImageLoader.ImageCache() {
                @Override
                public void putBitmap(String key, Bitmap bitmap) {
                }

                @Override
                public Bitmap getBitmap(String url) {
                    return null;
                }
            });

        }else{
            initRoadView();
        }
        BusProvider.getInstance().register(this);
        return headView;
    }

    /**
     * Road mode looks up only these three views, so mHeader, the gauges and the portrait stay
     * null; refreshUI skips them because it checks Variables.isCar.
     */
    private void initRoadView() {
        mPropertyInfo = (LinearLayout) headView.findViewById(R.id.profile_header_info);
        mProperty = (RelativeLayout) headView.findViewById(R.id.profile_header_property);
        mRoadHeadTV = (TextView) headView.findViewById(R.id.profile_road_header_info);
        mProperty.setVisibility(View.GONE);
        mPropertyInfo.setVisibility(View.GONE);
        mRoadHeadTV.setVisibility(View.VISIBLE);
        // Wraps the current name or vehicle text with a width argument of 10 before showing it.
        mRoadHeadTV.setText(StringUtils.wordWrap(Variables.curNameOrVehicle,10));
    }
    private void initData() {
        mMaxValue = MethodsUtils.dip2px(60);
    }

    private void initCarView() {
        mHeader = (RelativeLayout) headView.findViewById(R.id.profile_activity_header);
        mProperty = (RelativeLayout) headView.findViewById(R.id.profile_header_property);
        mPropertyInfo = (LinearLayout) headView.findViewById(R.id.profile_header_info);

        //owner information;
        mCertification = (ImageView) headView.findViewById(R.id.certification_btn);
        mNickNameTv = (TextView) headView.findViewById(R.id.selfinfo_nickname_tv);
        mDetailTv = (TextView) headView.findViewById(R.id.selfinfo_detail_tv);
        mPortraitCIV = (CircleImageView) headView.findViewById(R.id.selfinfo_header_iv);

        // The flip listeners are attached only in car mode, which is also the only mode where
        // mHeader is set, as the animations need it.
        mProperty.setOnClickListener(new PropertyOnClickListener());
        mPropertyInfo.setOnClickListener(new PropertyInfoOnClickListener());

        mRoadHeadTV = (TextView) headView.findViewById(R.id.profile_road_header_info);
        mCarPhoto = (NetworkImageView) headView.findViewById(R.id.profile_header_car_photo);
        mCarPhoto.setVisibility(View.VISIBLE);
        mCarPhoto.setDefaultImageResId(R.drawable.profile_activity_default_car_ic);
        mCarPhoto.setErrorImageResId(R.drawable.profile_activity_default_car_ic);
        mPropertiesMaxSpeed = (RelativeLayout) headView.findViewById(R.id.profile_car_properties_maxspeed_view);
        mPropertiesAccelerate = (RelativeLayout) headView.findViewById(R.id.profile_car_properties_accelerate_view);
        mPropertiesBrake = (RelativeLayout) headView.findViewById(R.id.profile_car_properties_transform_view);

        setPropertiesTitle(mPropertiesMaxSpeed, getResources().getString(R.string.profile_properties_maxspeed));
        setPropertiesTitle(mPropertiesAccelerate, getResources().getString(R.string.profile_properties_accelerate));
        setPropertiesTitle(mPropertiesBrake, getResources().getString(R.string.profile_properties_brake));
        // On this first pass the current values are still 0, so each gauge draws an empty bar with
        // text such as "0.00km/h".
        setPropertiesValue(VIEW_TYPE_SPEED, mPropertiesMaxSpeed, mCurrentSpeed);
        setPropertiesValue(VIEW_TYPE_ACCELERATE, mPropertiesAccelerate, mCurrentAccelerate);
        setPropertiesValue(VIEW_TYPE_TURN, mPropertiesBrake, mCurrentBrake);

        // Car mode starts on the gauge panel, with the owner panel hidden until a flip.
        mProperty.setVisibility(View.VISIBLE);
        mPropertyInfo.setVisibility(View.GONE);

    }

    private void setPropertiesTitle(View view, CharSequence text) {
        TextView tv = (TextView) view.findViewById(R.id.car_properties_view_left_text);
        tv.setText(text);
    }

    /**
     * Each gauge row needs the same child view ids (car_properties_value_draw and
     * car_properties_value_text), because those are looked up inside the passed row.
     */
    private void setPropertiesValue(int type, View view, double value) {
        setPropertiesValuePercent(view, getValuePercent(type, value));
        // The pattern always prints two decimals, so 7 becomes "7.00" and then "7.00s" once the
        // unit is added.
        DecimalFormat df = new DecimalFormat("0.00");
        setPropertiesValueText(view, df.format(value) + getSuffixByViewType(type));
    }

    /**
     * An unknown type matches no case and returns 0, which draws an empty bar.
     */
    private double getValuePercent(int type, double value) {
        double percent = 0;
        switch (type) {
            case VIEW_TYPE_SPEED:
                percent = calculateMaxSpeed(value);
                break;
            case VIEW_TYPE_ACCELERATE:
                percent = calculateAccelerate(value);
                break;
            case VIEW_TYPE_TURN:
                percent = calculateTurn(value);
                break;
        }
        return percent;
    }

    private String getSuffixByViewType(int type) {
        // An unknown type returns null, and the string concatenation in the caller then shows it
        // as the text "null".
        String suffix = null;
        switch (type) {
            case VIEW_TYPE_SPEED:
                suffix = "km/h";
                break;
            case VIEW_TYPE_ACCELERATE:
                suffix = "s";
                break;
            case VIEW_TYPE_TURN:
                suffix = "m";
                break;
        }
        return suffix;
    }

    private void setPropertiesValuePercent(View view, double value) {
        ImageView iv = (ImageView) view.findViewById(R.id.car_properties_value_draw);
        // Changes the bar width in place in the existing layout params. For example, a percent of
        // 0.5 sets the width to half of mMaxValue. A percent above 1 would make the bar wider than
        // a full bar, but the calculate methods keep their results at or below 1.
        iv.getLayoutParams().width = (int) (mMaxValue * value);
    }

    private void setPropertiesValueText(View view, CharSequence text) {
        TextView tv = (TextView) view.findViewById(R.id.car_properties_value_text);
        tv.setText(text);
    }

    /**
     * Scores the speed with one formula per range. At 100 it uses 4*sqrt(100)/100 = 0.40. At 250
     * it uses 250²/920/100 ≈ 0.68. At 400 it uses (95 + 20/10)/100 = 0.97. At or above 440 it
     * returns 1. A negative speed matches no range and stays 0.
     */
    private double calculateMaxSpeed(double value) {
        double percent = 0D;
        if(value >= 0 && value <239){
            percent = (4 * Math.sqrt(value))/100;
        }else if(value >= 239 && value <300){
            percent = ((value * value)/920)/100;
        }else if(value >= 300 && value < MAX_SPEED){
            percent = (95 + (Math.sqrt(value)/10))/100;
        }else if(value >= MAX_SPEED){
            percent = 1D;
        }
        return percent;
    }

    private double calculateAccelerate(double value) {
        double percent = 0;
        // Zero means no value, so it gives an empty bar. The bar grows linearly as the time drops
        // below 27. For example, 7 s gives (27-7)/25 = 0.8, and 1 s gives 26/25 = 1.04, which is
        // clamped to 1.
        if (value != 0D && value < MIN_ACCELERATE) {
            percent = (MIN_ACCELERATE - value) / (MIN_ACCELERATE - MAX_ACCELERATE);
            if (percent > 1F) {
                percent = 1F;
            }
        }
        return percent;
    }

    private double calculateTurn(double value) {
        double percent = 0;
        // The same linear scheme is used for braking distance. For example, 40 m gives (60-40)/30
        // ≈ 0.67, and 20 m gives 40/30, which is clamped to 1. A value of 0, or anything at or
        // above 60, leaves the bar empty.
        if (value != 0D && value < MIN_BRAKE) {
            percent = (MIN_BRAKE - value) / (MIN_BRAKE - MAX_BRAKE);
            if (percent > 1F) {
                percent = 1F;
            }
        }
        return percent;
    }

    @Subscribe
    public void onQueryCarRoadResponseEvent(QueryCarRoadResponseEvent event) {
        // Only the first event that arrives while the fragment is visible starts a refresh. Later
        // events, and any event that arrives while the fragment is hidden, are ignored, because
        // the flag is never cleared.
        if (isVisible() && !isFirst) {
            refreshData();
            isFirst = true;
        }
    }

    public void refreshData() {
        // The model query is run through SimpleBackgroundTask. Once it succeeds, the fields are
        // filled first, so that refreshUI reads the new values.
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
        // If the data is null or the code is not zero, every field keeps its previous value.
        if (data != null && data.code == 0) {
            // Owner and certify are only replaced when the response has an owner, so an ownerless
            // response keeps the previous owner's details.
            if(data.info.owner != null) {
                mOwnerInfo = data.info.owner;
                mCertify = data.info.certify;
            }

            // Reads data.info without a null check, so a response with code 0 needs a non-null
            // info.
            mModelKey = data.info.model;
            //获取owner姓名
            if(mOwnerInfo != null){
                mNickName = data.info.owner.name;
                // Also publishes the owner's phone and name to the shared Variables fields.
                // refreshUI later reads curPhone from there to pick a default portrait.
                Variables.curPhone = data.info.owner.phone;
                Variables.curName = data.info.owner.name;
            }

            // Falls back to a fixed default nickname when no owner name has been seen yet.
            if(mNickName == null){
                mNickName = "车木曹";
            }

            //获取车子属性
            if(mModelKey != null){
                // Looks up the car's specs in the shared Variables.mCarData map, using the model
                // key from the response. If the key is absent, mCarInfo keeps its previous value.
                mCarInfo = Variables.mCarData.get(mModelKey);
            }

            if(mCarInfo != null){

                // An empty spec string leaves the current value as it was. Any text that is not a
                // number makes Float.parseFloat throw NumberFormatException.
                if(!android.text.TextUtils.isEmpty(mCarInfo.speed))
                    mCurrentSpeed = Float.parseFloat(mCarInfo.speed);
                if(!android.text.TextUtils.isEmpty(mCarInfo.accelerate))
                    mCurrentAccelerate = Float.parseFloat(mCarInfo.accelerate);
                if(!android.text.TextUtils.isEmpty(mCarInfo.brake))
                    mCurrentBrake= Float.parseFloat(mCarInfo.brake);
            }
            // mCertification is only found in car mode, so in road mode the badge update is
            // skipped. Any certify value other than "y" shows the uncertified image.
            if(mCertify != null && mCertification != null){
                if(mCertify.equals("y")){
                    mCertification.setBackgroundResource(R.drawable.certification);
                }else{
                    mCertification.setBackgroundResource(R.drawable.uncertification);
                }
            }
        }
    }

    private void refreshUI(){
       if(Variables.isCar){
           setPropertiesValue(VIEW_TYPE_SPEED, mPropertiesMaxSpeed, mCurrentSpeed);
           setPropertiesValue(VIEW_TYPE_ACCELERATE, mPropertiesAccelerate, mCurrentAccelerate);
           setPropertiesValue(VIEW_TYPE_TURN, mPropertiesBrake, mCurrentBrake);
           mNickNameTv.setText(mNickName);
           if(mOwnerInfo != null) {
               // The owner's idx must parse as an integer. It is shown one-based, so "0" becomes
               // "1".
               String realCityIdx = String.valueOf(Integer.valueOf(mOwnerInfo.idx) + 1);
               final String visitorIconUrl =mOwnerInfo.portrait;
               Variables.curUserUrl = mOwnerInfo.portrait;
               // With no portrait URL, a default icon is picked from the current phone and the
               // stored gender.
               if(TextUtils.isEmpty(visitorIconUrl)){
                   String myGender = Variables.myGender;
                   String phone = Variables.curPhone;
                   boolean isMale = isMale(myGender);
                   int id = MethodsUtils.getDefaultHeadIconId(phone,isMale);
                   mPortraitCIV.setDefaultImageResId(id);
               }else{
                   mPortraitCIV.setImageUrl(visitorIconUrl, imageLoader);
               }

               if (mOwnerInfo.city == null) {
                   // Builds the detail line from the one-based index and the share value. The city
                   // is put in front only when it is non-null.
                   mDetailTv.setText("第" + realCityIdx + "位用户" + ",期权影响力" + mOwnerInfo.share);
               } else {
                   mDetailTv.setText(mOwnerInfo.city + "第" + realCityIdx + "位用户" + ",期权影响力" + mOwnerInfo.share);
               }
           }else{
               String myGender = Variables.myGender;
               String phone = Variables.curPhone;
               boolean isMale = isMale(myGender);
               int id = MethodsUtils.getDefaultHeadIconId(phone,isMale);
               mPortraitCIV.setDefaultImageResId(id);
           }

           if(mCarInfo != null) {
               // The photo is sized to the full screen width, with a height of about two thirds of
               // it. For example, 1080 px gives (int)(1080 * 0.66666666) = 719.
               mCarPhoto.setImageUrl(mCarInfo.picture, imageLoader);
               ViewGroup.LayoutParams para = mCarPhoto.getLayoutParams();
               para.width = Variables.screenWidthForPortrait;
               para.height = (int) (para.width * 0.66666666);
               mCarPhoto.setLayoutParams(para);
           }
       }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onCreateView, so the bus stops calling
        // onQueryCarRoadResponseEvent once the view is gone.
        BusProvider.getInstance().unregister(this);
    }

    /**
     * The match ignores case. Only "MALE" returns true; "FEMALE", "X", any other text, null and
     * empty all return false.
     */
    private boolean isMale(String gender) {
        boolean result = false;
        if (!TextUtils.isEmpty(gender)) {
            if (gender.toUpperCase().equals("MALE")) {
                result = true;
            } else if (gender.toUpperCase().equals("FEMALE")) {
                result = false;
            } else if (gender.toUpperCase().equals("X")) {
                result = false;
            }
        }
        return result;
    }
    class PropertyInfoOnClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            float centerX = mHeader.getWidth() / 2.0f;
            float centerY = mHeader.getHeight() / 2.0f;

            // Runs the first half of the flip back to the gauges, with angles from 360 down to
            // 270. SwitchToPropertyView then swaps the panels and finishes the turn.
            Rotate3dAnimation rotation = new Rotate3dAnimation(360, 270, centerX, centerY, 310.0f, true);
            rotation.setDuration(ANIM_DURATION);
            rotation.setFillAfter(true);
            rotation.setInterpolator(new AccelerateInterpolator());
            rotation.setAnimationListener(new SwitchToPropertyView());

            mHeader.startAnimation(rotation);
        }
    }


    class PropertyOnClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {

            float centerX = mHeader.getWidth() / 2.0f;
            float centerY = mHeader.getHeight() / 2.0f;

            // Runs the first half of the flip to the owner panel, with angles from 0 to 90. The
            // panels are swapped only when this half ends.
            Rotate3dAnimation rotation = new Rotate3dAnimation(0, 90, centerX, centerY, 310.0f, true);
            rotation.setDuration(ANIM_DURATION);
            rotation.setFillAfter(true);
            rotation.setInterpolator(new AccelerateInterpolator());
            rotation.setAnimationListener(new SwitchToPropertyInfoView());

            mHeader.startAnimation(rotation);
            // Records a statistics event each time the user flips from the gauges to the owner
            // panel.
            StatService.onEvent(getActivity(), "18", "pass", 1);
        }
    }

    class SwitchToPropertyInfoView implements Animation.AnimationListener{

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Logs the screen size, the header's measured size and the header's layout-param size
            // at error level each time this flip ends.
            LogUtils.e(TAG, "screen width=" + Variables.screenWidthForPortrait + ", height=" + Variables.screenHeightForPortrait);

            LogUtils.e(TAG, "header width=" + mHeader.getWidth() + ", height=" + mHeader.getHeight());

            LogUtils.e(TAG, "header2 width=" + mHeader.getLayoutParams().width + ", height=" + mHeader.getLayoutParams().height);

            // The centre is measured again here rather than reused, so the second half of the flip
            // turns around the header's size at the moment the first half ends.
            final float centerX = mHeader.getWidth() / 2.0f;
            final float centerY = mHeader.getHeight() / 2.0f;

            // The panels are swapped between the two halves, so each half of the rotation shows a
            // different panel. The second half goes from 270 to 360 to complete the turn.
            mProperty.setVisibility(View.GONE);
            mPropertyInfo.setVisibility(View.VISIBLE);
            mPropertyInfo.requestFocus();

            Rotate3dAnimation rotation = new Rotate3dAnimation(270, 360, centerX, centerY, 310.0f, false);
            rotation.setDuration(ANIM_DURATION);
            rotation.setFillAfter(true);
            rotation.setInterpolator(new AccelerateInterpolator());

            mHeader.startAnimation(rotation);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    class SwitchToPropertyView implements Animation.AnimationListener{

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            final float centerX = mHeader.getWidth() / 2.0f;
            final float centerY = mHeader.getHeight() / 2.0f;

            mPropertyInfo.setVisibility(View.GONE);
            mProperty.setVisibility(View.VISIBLE);
            mProperty.requestFocus();

            // Finishes the flip back to the gauges, going from 90 down to 0 after the gauge panel
            // has been made visible again.
            Rotate3dAnimation rotation = new Rotate3dAnimation(90, 0, centerX, centerY, 310.0f, false);
            rotation.setDuration(ANIM_DURATION);
            rotation.setFillAfter(true);
            rotation.setInterpolator(new AccelerateInterpolator());

            mHeader.startAnimation(rotation);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }
}
