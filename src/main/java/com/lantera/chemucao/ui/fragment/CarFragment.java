/*
 * Shows the profile page for the user's own car: plate, model photo, three performance bars,
 * thumb-up and thumb-down counts, recent visitors and a grid of comments loaded in pages.
 * onCreateView queues a profile query job for the first nine comments and registers on the event
 * bus. The reply arrives as a QueryCarRoadResponseEvent, after which the data is read from the
 * shared CarProfileInfoModel singleton and drawn by onQueryDataSuccess. Replies that come while
 * the fragment is paused are held in pendingReply and drawn in onResume. Pulling up from the
 * bottom requests the next page of nine, using the number of comments already held as the offset.
 * The visitor and comment lists grow only by appending entries not already held.
 */
package com.lantera.chemucao.ui.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.lantera.chemucao.MucaoApplication;
import com.lantera.chemucao.R;
import com.lantera.chemucao.Variables;
import com.lantera.chemucao.adapter.CarRoadGridItemAdapter;
import com.lantera.chemucao.adapter.VisitorAdapter;
import com.lantera.chemucao.common.SimpleBackgroundTask;
import com.lantera.chemucao.component.MyGridView;
import com.lantera.chemucao.dao.CarInfo;
import com.lantera.chemucao.dao.cardao.Visitor;
import com.lantera.chemucao.database.PersonInfo;
import com.lantera.chemucao.database.PersonInfoModel;
import com.lantera.chemucao.events.BusProvider;
import com.lantera.chemucao.events.QueryCarRoadResponseEvent;
import com.lantera.chemucao.jobs.QueryCarRoadProfileJob;
import com.lantera.chemucao.jobs.UpLoadCarRoadThumbJob;
import com.lantera.chemucao.model.CarProfileInfoModel;
import com.lantera.chemucao.squre.SqureDetailActivity;
import com.lantera.chemucao.squre.SqureShareActivity;
import com.lantera.chemucao.squre.bean.EventBean;
import com.lantera.chemucao.ui.CarFriendGroupActivity;
import com.lantera.chemucao.ui.MoreInfoActivity;
import com.lantera.chemucao.ui.PersonActivity;
import com.lantera.chemucao.utils.MethodsUtils;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.path.android.jobqueue.JobManager;
import com.squareup.otto.Subscribe;
import com.victor.loading.rotate.RotateLoading;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class CarFragment extends Fragment implements View.OnClickListener {
    /**
     * Selectors for the three property rows; getValuePercent and getSuffixByViewType switch on
     * them to pick the scaling formula and the unit.
     */
    private static final int VIEW_TYPE_SPEED = 1;

    private static final int VIEW_TYPE_ACCELERATE = 2;

    private static final int VIEW_TYPE_TURN = 3;

    /**
     * Acceleration times in seconds: 2 is the best time and fills the bar, 27 the slowest and
     * leaves it empty, so a smaller number scores higher.
     */
    private static final double MAX_ACCELERATE = 2;

    private static final double MIN_ACCELERATE = 27;

    /**
     * Braking distances in metres, scaled the same way: 30 or less fills the bar, 60 or more
     * leaves it empty.
     */
    private static final double MAX_BRAKE = 30;

    private static final double MIN_BRAKE = 60;

    /**
     * Top speed in km/h at or above which the speed bar is full.
     */
    private static final double MAX_SPEED = 440;

    private PullToRefreshScrollView pullToRefreshScrollView;

    private RotateLoading rotateLoading;

    //最近来访列表
    private RecyclerView recyclerViewVisitors;

    private MyGridView gridViewComments;

    private NetworkImageView networkImageViewCarPhoto;
    private LinearLayout linearLayoutRecentVisitors;


    private ImageView imageViewPerson;

    private ImageView imageViewShare;

    private ImageView imageViewSetting;

    //车友会
    private ImageView imageViewCarGroup;

    //认证图标
    private ImageView imageViewCertification;

    private TextView textViewFocuse;

    private TextView textViewCarModel;

    //车牌号
    private TextView textViewCarNumber;

    //点赞数
    private TextView textViewUp;

    //踩点数
    private TextView textViewDown;

    //视图
    private View fragmentView;

    /**
     * Last certification flag from a reply; a reply without one keeps the earlier value.
     * isCertificate is true only when it equals "y" and is passed to the car group screen.
     */
    private String mCertify;
    private boolean isCertificate;

    /**
     * Plate whose profile is shown, taken from Variables.myCarNumber in onCreate; it keys every
     * query, thumb and share request and is matched against held replies.
     */
    private String mVehicleOrRoad;

    private JobManager jobManager;

    /**
     * Visitors shown so far; the VisitorAdapter is built on this same list, so it may only grow by
     * appending, with the adapter notified afterwards.
     */
    private ArrayList<Visitor> mVisitorInfo = new ArrayList<>();
    /**
     * Specs for the car's model, looked up in Variables.mCarData by the model name of the latest
     * reply.
     */
    private CarInfo mCarInfo;

    /**
     * Owner's phone from the latest reply, passed to PersonActivity; stays null until a reply
     * carries an owner phone.
     */
    private String userPhone;

    private VisitorAdapter visitorAdapter;

    /**
     * True between onResume and onPause; decides whether a reply is drawn at once or held in
     * pendingReply.
     */
    private boolean isVisibity;

    // This tab's car reply that arrived while paused, shown at resume.
    private com.lantera.chemucao.dao.cardao.CarInfo pendingReply;

    //各种参数图标
    private RelativeLayout relativeLayoutMaxSpeed;
    private RelativeLayout relativeLayoutAccelerate;
    private RelativeLayout relativeLayoutBrake;

    /**
     * Comments shown so far across all loaded pages; backs the grid adapter and the item click
     * lookup by position.
     */
    private ArrayList<EventBean> eventBeanArrayList = new ArrayList<EventBean>();

    /**
     * Pixel width of a full property bar, 60dp converted in onCreate; each bar is this width times
     * a fraction from 0 to 1.
     */
    private float mMaxValue;

    /**
     * Raw speed, acceleration time and braking distance parsed from mCarInfo. They start at 0,
     * which draws empty bars, and keep their last values when a reply's field is empty.
     */
    private float mCurrentSpeed;
    private float mCurrentAccelerate;
    private float mCurrentBrake;

    /**
     * Counts behind the thumb buttons; set from each reply and raised locally by one when the user
     * votes.
     */
    private int upCount;
    private int downCount;


    private PersonInfo personInfo;

    private CarRoadGridItemAdapter carRoadGridItemAdapter;

    private boolean isLoad;

    private TextView textViewNotice;

    //车友会布局
    private LinearLayout linearLayoutOwnerCarGroup;

    /**
     * Application-wide Volley queue shared by the car photo loader and the visitor adapter.
     */
    private RequestQueue mPhotoRequestQueue;

    private ImageLoader imageLoader;

    /**
     * Size of eventBeanArrayList after the latest reply, used as the offset for the next page.
     */
    private int commentCount;

    private int offSet;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        personInfo = PersonInfoModel.getInstance().getPersonInfo();
        getArguments();
        mMaxValue = MethodsUtils.dip2px(60);
        // When no plate is cached globally, the signed-in person's plate, model and phone are
        // written both to the "login_infofive" preferences and to Variables, so the plate used
        // below comes from personInfo.
        if (TextUtils.isEmpty(Variables.myCarNumber)){
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("login_infofive", Context.MODE_PRIVATE);
            sharedPreferences.edit().putString("car_no",personInfo.getVehicle()).commit();
            sharedPreferences.edit().putString("car_stlye",personInfo.getModel()).commit();
            sharedPreferences.edit().putString("user_phone",personInfo.getPhone()).commit();
            Variables.userPhoneNumber = personInfo.getPhone();
            Variables.myCarNumber = personInfo.getVehicle();
        }
        mVehicleOrRoad = Variables.myCarNumber;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.fragment_car, container,false);

        pullToRefreshScrollView = (PullToRefreshScrollView) fragmentView.findViewById(R.id.ptrsv_refresh);
        rotateLoading = (RotateLoading) fragmentView.findViewById(R.id.rotateloading_car);

        imageViewPerson = (ImageView) fragmentView.findViewById(R.id.iv_person);
        imageViewShare = (ImageView) fragmentView.findViewById(R.id.iv_share);
        imageViewSetting = (ImageView) fragmentView.findViewById(R.id.iv_setting);
        imageViewCarGroup = (ImageView) fragmentView.findViewById(R.id.iv_owner_car_group);
        imageViewCertification = (ImageView) fragmentView.findViewById(R.id.iv_certification);

        textViewFocuse = (TextView) fragmentView.findViewById(R.id.tv_focuse);
        textViewCarNumber = (TextView) fragmentView.findViewById(R.id.tv_license_plate_number);
        textViewUp = (TextView) fragmentView.findViewById(R.id.tv_up_count);
        textViewDown = (TextView) fragmentView.findViewById(R.id.tv_down_count);
        textViewCarModel = (TextView) fragmentView.findViewById(R.id.tv_car_model);
        textViewNotice = (TextView) fragmentView.findViewById(R.id.tv_notice);

        relativeLayoutMaxSpeed = (RelativeLayout) fragmentView.findViewById(R.id.profile_car_properties_maxspeed_view);
        relativeLayoutAccelerate = (RelativeLayout) fragmentView.findViewById(R.id.profile_car_properties_accelerate_view);
        relativeLayoutBrake = (RelativeLayout) fragmentView.findViewById(R.id.profile_car_properties_transform_view);

        networkImageViewCarPhoto = (NetworkImageView) fragmentView.findViewById(R.id.netiv_header_car_photo);

        linearLayoutRecentVisitors = (LinearLayout) fragmentView.findViewById(R.id.ll_recent_visitors);

        linearLayoutOwnerCarGroup = (LinearLayout) fragmentView.findViewById(R.id.ll_owner_car_group);

        recyclerViewVisitors = (RecyclerView) fragmentView.findViewById(R.id.rv_recent_visitors);

        gridViewComments = (MyGridView) fragmentView.findViewById(R.id.gv_comments);

        // The spinner runs until the first reply reaches onQueryDataSuccess.
        rotateLoading.start();

        // The plate is shown uppercased through exChange before any reply arrives.
        textViewCarNumber.setText(exChange(mVehicleOrRoad));
        // Gives initial focus to textViewFocuse, so it rather than another focusable child of the
        // page holds focus when the page opens.
        textViewFocuse.setFocusable(true);
        textViewFocuse.setFocusableInTouchMode(true);
        textViewFocuse.requestFocus();

        textViewNotice.setText("您的车尚未收到点评");

        networkImageViewCarPhoto.setDefaultImageResId(R.drawable.profile_activity_default_car_ic);
        networkImageViewCarPhoto.setErrorImageResId(R.drawable.profile_activity_default_car_ic);

        recyclerViewVisitors.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

        setClickListener();
        //车辆描述
        setCarParameters();
        //车辆具体参数
        initCarParameters();

        setPullToRefreshScrollView();

        mPhotoRequestQueue = MucaoApplication.getContext().getPhotoRequestQueue();
        // This cache never stores anything and always misses, so every setImageUrl request goes
        // through the Volley queue.
        imageLoader = new ImageLoader(mPhotoRequestQueue, new ImageLoader.ImageCache() {
           @Override
           public void putBitmap(String url, Bitmap bitmap) {

           }

           @Override
           public Bitmap getBitmap(String url) {
               return null;
           }
       });

        // Registered here and unregistered in onDestroy; from now on each
        // QueryCarRoadResponseEvent posted on the bus reaches onQueryCarRoadResponseEvent.
        BusProvider.getInstance().register(this);

        jobManager = MucaoApplication.getContext().getJobManager();
        // First page: offset 0, page size 9. The pull-up handler continues from commentCount with
        // the same size of 9.
        jobManager.addJobInBackground(new QueryCarRoadProfileJob(mVehicleOrRoad,true,0,9,true));
        return fragmentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start re-enables voting and resets both buttons to their unchecked look, so one
        // vote is allowed per start; the counts shown are not reset.
        textViewUp.setClickable(true);
        textViewDown.setClickable(true);
        textViewUp.setBackground(getResources().getDrawable(R.drawable.thumbupuncheck));
        textViewDown.setBackground(getResources().getDrawable(R.drawable.thumbdownuncheck));
        textViewUp.setTextColor(getResources().getColor(R.color.navigation_bar_text_color));
        textViewDown.setTextColor(getResources().getColor(R.color.navigation_bar_text_color));
    }

    @Override
    public void onResume() {
        super.onResume();
        isVisibity = true;
        // A reply held while paused is drawn now and then cleared, so it is drawn only once.
        if(pendingReply != null){
            onQueryDataSuccess(pendingReply);
            pendingReply = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isVisibity = false;
    }

    @Override
    public void onDestroy() {
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    /**
     * Only events flagged for a fragment are handled. While visible, the data is reread from the
     * shared model through refreshData, whatever isCar says. While hidden, only car replies count,
     * and one is held only if its plate equals mVehicleOrRoad ignoring case, so replies for
     * another car or road are dropped. A later matching reply replaces an earlier held one.
     */
    @Subscribe
    public void onQueryCarRoadResponseEvent(final QueryCarRoadResponseEvent event){
        if(event.isFragment){
            if(isVisibity){
                refreshData();
            }else if(event.isCar){
                // The model is shared and the next car or road page overwrites it, so the reply is
                // kept now, and only this car's.
                com.lantera.chemucao.dao.cardao.CarInfo reply = CarProfileInfoModel.getInstance().getCarInfo();
                if(reply.carbean != null && mVehicleOrRoad != null && mVehicleOrRoad.equalsIgnoreCase(reply.carbean.getVehicle())){
                    pendingReply = reply;
                }
            }
        }
    }


    @Override
    public void onClick(View v) {
        // Dispatches by view id; a clicked view whose id has no case here does nothing.
        switch (v.getId()){
            case R.id.ll_owner_car_group:
                CarFriendGroupActivity.show(getActivity(),isCertificate);
                break;
            case R.id.tv_up_count:
                upCount();
                break;
            case R.id.tv_down_count:
                downCount();
                break;
            case R.id.iv_person:
                PersonActivity.show(getActivity(), userPhone);
                break;
            case R.id.iv_share:
                SqureShareActivity.show(getActivity(),"car",mVehicleOrRoad);
                break;
            case R.id.iv_setting:
                MoreInfoActivity.show(getActivity());
                break;
        }
    }

    /**
     * Disables both buttons so only one vote is cast until the next onStart. The increment is
     * shown at once without waiting for the server, and an upload of one up and zero down is
     * queued.
     */
    private void upCount(){
        textViewUp.setClickable(false);
        textViewDown.setClickable(false);
        textViewUp.setBackground(getResources().getDrawable(R.drawable.thumbupchecked));
        textViewUp.setTextColor(getResources().getColor(R.color.talk_title));
        upCount++;
        setCount(textViewUp, upCount);
        jobManager.addJobInBackground(new UpLoadCarRoadThumbJob(mVehicleOrRoad, 1, 0, true));
    }

    /**
     * Mirror of upCount for the down button; the upload carries zero up and one down.
     */
    private void downCount(){
        textViewUp.setClickable(false);
        textViewDown.setClickable(false);
        textViewDown.setBackground(getResources().getDrawable(R.drawable.thumbdownchecked));
        textViewDown.setTextColor(getResources().getColor(R.color.talk_title));
        downCount++;
        setCount(textViewDown, downCount);
        jobManager.addJobInBackground(new UpLoadCarRoadThumbJob(mVehicleOrRoad, 0, 1, true));
    }

    /**
     * Caps the label at three digits: 999 shows "999", while 1000 or more shows "999+". The stored
     * count keeps its full value.
     */
    private void setCount(TextView textView, int count){
        if(count > 999){
            textView.setText("999+");
        }else{
            textView.setText(String.valueOf(count));
        }
    }


    /**
     * Reads the reply from the CarProfileInfoModel singleton in the task's onRun step and draws it
     * in onSuccess. The model holds the latest stored reply, so that is what is read.
     */
    public void refreshData(){
        new SimpleBackgroundTask<com.lantera.chemucao.dao.cardao.CarInfo>(getActivity()){

            @Override
            protected com.lantera.chemucao.dao.cardao.CarInfo onRun() {
                return CarProfileInfoModel.getInstance().getCarInfo();
            }

            @Override
            protected void onSuccess(com.lantera.chemucao.dao.cardao.CarInfo carInfo) {
                onQueryDataSuccess(carInfo);
            }
        }.execute();
    }

    /**
     * Draws a reply. The spinner and any pull refresh stop whatever the result; a null reply or a
     * nonzero code changes nothing else. Each section is updated only when its part of the reply
     * is present, so missing parts leave what is already on screen.
     */
    private void onQueryDataSuccess(com.lantera.chemucao.dao.cardao.CarInfo carInfo) {
        rotateLoading.stop();
        // isRefreshing guards the call, so a reply that did not come from a pull leaves the scroll
        // view as it is.
        if(pullToRefreshScrollView.isRefreshing()){
            pullToRefreshScrollView.onRefreshComplete();
        }

        if(carInfo != null && carInfo.code == 0){

            if(carInfo.carbean.getModel() != null){
                // A model name not found in mCarData sets mCarInfo to null, which skips the specs
                // block below; a null model name keeps the specs from the previous reply.
                mCarInfo = Variables.mCarData.get(carInfo.carbean.getModel());
            }

            if(mCarInfo != null) {

                if(!TextUtils.isEmpty(mCarInfo.speed)){
                    mCurrentSpeed = Float.parseFloat(mCarInfo.speed);
                }

                if(!TextUtils.isEmpty(mCarInfo.accelerate)){
                    mCurrentAccelerate = Float.parseFloat(mCarInfo.accelerate);
                }

                if(!TextUtils.isEmpty(mCarInfo.brake)){
                    mCurrentBrake = Float.parseFloat(mCarInfo.brake);
                }


                if(!TextUtils.isEmpty(mCarInfo.name)){
                    textViewCarModel.setText(mCarInfo.name + mCarInfo.subname);
                }
                //各种参数
                initCarParameters();
                if(mCarInfo.picture != null){
                    networkImageViewCarPhoto.setImageUrl(mCarInfo.picture,imageLoader);
                    // The photo fills the portrait screen width at a 3:2 shape; for a width of
                    // 1080 the height is (int)(1080 * 0.66666666) = 719 after truncation.
                    ViewGroup.LayoutParams para = networkImageViewCarPhoto.getLayoutParams();
                    para.width = Variables.screenWidthForPortrait;
                    para.height = (int)(para.width * 0.66666666);
                    networkImageViewCarPhoto.setLayoutParams(para);
                }
            }

            if(carInfo.carbean.getCertify() != null){
                mCertify = carInfo.carbean.getCertify();
            }

            // Certification is checked against the exact lowercase "y"; any other value shows the
            // uncertified icon.
            if(mCertify != null){
                if(mCertify.equals("y")){
                    isCertificate = true;
                    imageViewCertification.setBackgroundResource(R.drawable.certification);
                }else {
                    isCertificate = false;
                    imageViewCertification.setBackgroundResource(R.drawable.uncertification);
                }

            }

            // Counts arrive as text and must be decimal integers for Integer.parseInt; an empty
            // value keeps the current count and label.
            if(!TextUtils.isEmpty(carInfo.carbean.getThumb().getUp())){
                upCount = Integer.parseInt(carInfo.carbean.getThumb().getUp());
                setCount(textViewUp, upCount);
            }

            if(!TextUtils.isEmpty(carInfo.carbean.getThumb().getDown())){
                downCount = Integer.parseInt(carInfo.carbean.getThumb().getDown());
                setCount(textViewDown, downCount);
            }

            if (carInfo.carbean.getVisitorInfo() != null && carInfo.carbean.getVisitorInfo().size() > 0){
                linearLayoutRecentVisitors.setVisibility(View.VISIBLE);
                // An empty list takes the whole reply. Otherwise the reply is merged only when it
                // has more entries than are held: entries equal to held ones are removed from the
                // reply's list and the rest appended. With 3 held and a reply of 5 containing
                // those 3, 2 are appended at index 3.
                int index = mVisitorInfo.size();
                if(index == 0){
                    mVisitorInfo.addAll(index, carInfo.carbean.getVisitorInfo());
                }else{
                    if(carInfo.carbean.getVisitorInfo().size() > mVisitorInfo.size()){
                        carInfo.carbean.getVisitorInfo().removeAll(mVisitorInfo);
                        mVisitorInfo.addAll(index, carInfo.carbean.getVisitorInfo());
                    }
                }

                // The adapter is created once, on the first reply with visitors, and shares
                // mVisitorInfo. Later calls only signal the appended range, from the old size to
                // the new, which is empty when nothing was added.
                if(visitorAdapter == null){
                    visitorAdapter = new VisitorAdapter(getActivity(), mPhotoRequestQueue, mVisitorInfo);
                    recyclerViewVisitors.setAdapter(visitorAdapter);
                }else{
                    visitorAdapter.notifyItemRangeInserted(index, mVisitorInfo.size() - index);
                }
            }

            if(carInfo.carbean.getOwner() != null && carInfo.carbean.getOwner().getPhone() != null){
                userPhone  = carInfo.carbean.getOwner().getPhone();
            }

            if(carInfo.carbean.getEventBeanArrayList() != null && carInfo.carbean.getEventBeanArrayList().size() >0){
                // Comments accumulate across pages, so commentCount becomes the offset for the
                // next page request. Events already listed are skipped.
                carInfo.carbean.getEventBeanArrayList().removeAll(eventBeanArrayList);
                eventBeanArrayList.addAll(eventBeanArrayList.size(), carInfo.carbean.getEventBeanArrayList());
                commentCount = eventBeanArrayList.size();
                textViewNotice.setVisibility(View.GONE);
                // Created once over eventBeanArrayList; later pages only call
                // notifyDataSetChanged, since the list itself is extended in place.
                if(carRoadGridItemAdapter == null){
                    carRoadGridItemAdapter = new CarRoadGridItemAdapter(getActivity(), eventBeanArrayList);
                    gridViewComments.setAdapter(carRoadGridItemAdapter);
                }else{
                    carRoadGridItemAdapter.notifyDataSetChanged();
                }

                // The listener is set again on each page. It looks the event up by grid position
                // in the full accumulated list and opens it in SqureDetailActivity with the type
                // "road".
                gridViewComments.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        EventBean eventBean = eventBeanArrayList.get(position);

                        SqureDetailActivity.show(getActivity(),"road",eventBean,0);
                    }
                });
            }
        }
    }


    /**
     * All these listeners route to onClick, which switches on the view id.
     */
    public void setClickListener(){
        imageViewPerson.setOnClickListener(this);
        imageViewShare.setOnClickListener(this);
        imageViewSetting.setOnClickListener(this);
        imageViewCertification.setOnClickListener(this);
        textViewUp.setOnClickListener(this);
        textViewDown.setOnClickListener(this);

        linearLayoutOwnerCarGroup.setOnClickListener(this);
    }

    /**
     * Only pulling up from the bottom is enabled, so the gesture loads the next page rather than
     * reloading this one; the labels are the prompts shown while pulling, loading and at release.
     */
    private void setPullToRefreshScrollView(){
        pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        ILoadingLayout endLabels = pullToRefreshScrollView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载更多");// 刚下拉时，显示的提示
        endLabels.setRefreshingLabel("正在载入...");// 刷新时
        endLabels.setReleaseLabel("松开刷新...");// 下来达到一定距离时，显示的提示

        pullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // A full last page means more may exist. With commentCount 18 the next request
                // asks for offset 18, size 9; with 20 or 0 nothing is requested and a toast
                // reports no more data. Since duplicates are dropped when merging, a page can
                // leave the count off a multiple of 9, which ends paging.
                if (commentCount > 0 && commentCount % 9 == 0) {
                    jobManager.addJobInBackground(new QueryCarRoadProfileJob(mVehicleOrRoad, true, commentCount, 9, true));
                    // Ends the refresh spinner after 3 seconds if onQueryDataSuccess has not
                    // already done so, for example when no reply arrives.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            if (pullToRefreshScrollView.isRefreshing()) {
                                pullToRefreshScrollView.onRefreshComplete();
                            }
                        }
                    }, 3000);

                } else {
                    Toast.makeText(getActivity(),"没有更多数据",Toast.LENGTH_SHORT).show();
                    pullToRefreshScrollView.onRefreshComplete();
                }
            }
        });
    }


    /**
     * Uppercases each lowercase character and copies the rest, so "ab1c" becomes "AB1C"; null
     * gives an empty string.
     */
    private String exChange(String str) {
		StringBuffer sb = new StringBuffer();
		if (str != null) {
			for (int i = 0; i < str.length(); i++) {
				char c = str.charAt(i);
				if (Character.isLowerCase(c)) {
					sb.append(Character.toUpperCase(c));
				} else {
					sb.append(c);
				}
			}
		}

		return sb.toString();
	}

    //改变车辆参数界面UI值
    private void setCarParameters() {
        setPropertiesTitle(relativeLayoutMaxSpeed, getResources().getString(R.string.profile_properties_maxspeed));
        setPropertiesTitle(relativeLayoutAccelerate, getResources().getString(R.string.profile_properties_accelerate));
        setPropertiesTitle(relativeLayoutBrake, getResources().getString(R.string.profile_properties_brake));
    }

    //初始化车辆参数
    private void initCarParameters() {

        // Called once with the starting zeros in onCreateView and again after each reply with the
        // parsed values; the brake row uses the VIEW_TYPE_TURN scale.
        setPropertiesValue(VIEW_TYPE_SPEED, relativeLayoutMaxSpeed, mCurrentSpeed);
        setPropertiesValue(VIEW_TYPE_ACCELERATE, relativeLayoutAccelerate, mCurrentAccelerate);
        setPropertiesValue(VIEW_TYPE_TURN, relativeLayoutBrake, mCurrentBrake);
    }

    private void setPropertiesTitle(View view, CharSequence title) {
        TextView tv = (TextView) view.findViewById(R.id.car_properties_view_left_text);
        tv.setText(title);
    }

    /**
     * Sets the bar length from the type's scaling and the label to the value with two decimals
     * plus its unit; an acceleration of 8.5 gives "8.50s".
     */
    private void setPropertiesValue(int type, View view, double value) {
        setPropertiesValuePercent(view, getValuePercent(type, value));
        DecimalFormat df = new DecimalFormat("0.00");
        setPropertiesValueText(view, df.format(value) + getSuffixByViewType(type));

    }

    /**
     * An unknown type gives 0, which draws an empty bar.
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
            default:
                break;
        }
        return percent;
    }

    /**
     * Speed is in km/h, acceleration is a time in seconds and the brake row is a distance in
     * metres; an unknown type gives null.
     */
    private String getSuffixByViewType(int type) {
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
            default:
                break;
        }


        return suffix;
    }

    /**
     * Sets the image's width straight to mMaxValue times the fraction; a fraction of 0.5 gives
     * half of the 60dp bar.
     */
    private void setPropertiesValuePercent(View view, double value) {
        ImageView iv = (ImageView) view.findViewById(R.id.car_properties_value_draw);
        iv.getLayoutParams().width = (int) (mMaxValue * value);
    }

    private void setPropertiesValueText(View view, CharSequence text) {
        TextView tv = (TextView) view.findViewById(R.id.car_properties_value_text);
        tv.setText(text);
    }

    /**
     * Maps top speed in km/h to a fraction on a curve that rises quickly at low speed and flattens
     * near the top. 100 gives 4 * 10 / 100 = 0.40, 250 gives 62500 / 920 / 100, about 0.68, and
     * 400 gives (95 + 2) / 100 = 0.97. 440 or more gives 1 and a negative value gives 0.
     */
    private double calculateMaxSpeed(double value) {
        double percent = 0;
        if (value >= 0 && value < 239) {
            percent = 4 * Math.sqrt(value) / 100;
        } else if (value >= 239 && value < 300) {
            percent = value * value / 920 / 100;
        } else if (value >= 300 && value < MAX_SPEED) {
            percent = (95 + Math.sqrt(value) / 10) / 100;
        } else if (value >= MAX_SPEED) {
            percent = 1;
        }
        return percent;
    }

    /**
     * Linear scale where a shorter time scores higher: 0 and times of 27 or more give 0, 7 gives
     * (27 - 7) / 25 = 0.8, and anything under 2 is capped at 1.
     */
    private double calculateAccelerate(double value) {
        double percent = 0;
        if (value != 0 && !(value >= MIN_ACCELERATE)) {
            percent = (MIN_ACCELERATE - value) / (MIN_ACCELERATE - MAX_ACCELERATE);
            if (percent > 1) {
                percent = 1;
            }
        }
        return percent;
    }

    /**
     * Same shape for braking distance: 0 and 60 or more give 0, 40 gives (60 - 40) / 30, about
     * 0.67, and anything under 30 is capped at 1.
     */
    private double calculateTurn(double value) {
        double percent = 0;
        if (value != 0 && !(value >= MIN_BRAKE)) {
            percent = (MIN_BRAKE - value) / (MIN_BRAKE - MAX_BRAKE);
            if (percent > 1) {
                percent = 1;
            }
        }
        return percent;
    }
}
