/*
 * Shows a profile page for either a vehicle or a road, chosen by the two intent extras that show()
 * writes and onCreate reads. onCreate registers on the event bus, works out whether the vehicle is
 * the user's own, builds the views and queues a QueryCarRoadProfileJob for the first 9 comments.
 * When a QueryCarRoadResponseEvent arrives, refreshData reads the cached result from
 * CarProfileInfoModel, and onQueryDataSuccess fills the thumb counts, visitors, comment grid, car
 * performance bars and follow state. Pulling up requests further pages of 9 comments. Thumb and
 * follow clicks update the screen at once and queue upload jobs in the background.
 */
package com.lantera.chemucao.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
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
import com.lantera.chemucao.database.PersonInfoModel;
import com.lantera.chemucao.events.BusProvider;
import com.lantera.chemucao.events.QueryCarRoadResponseEvent;
import com.lantera.chemucao.jobs.QueryCarRoadProfileJob;
import com.lantera.chemucao.jobs.UpLoadCarRoadThumbJob;
import com.lantera.chemucao.jobs.UpLoadConcernJob;
import com.lantera.chemucao.model.CarProfileInfoModel;
import com.lantera.chemucao.squre.SqureDetailActivity;
import com.lantera.chemucao.squre.SqureShareActivity;
import com.lantera.chemucao.squre.bean.EventBean;
import com.lantera.chemucao.ui.baseui.NewBaseActivity;
import com.lantera.chemucao.utils.MethodsUtils;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.path.android.jobqueue.JobManager;
import com.squareup.otto.Subscribe;
import com.victor.loading.rotate.RotateLoading;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 车型主页、路况主页
 */
public class CarOrRoadActivity extends NewBaseActivity implements View.OnClickListener {
    private static final String CAR_OR_ROAD = "carOrRoad";
    private static final String IS_CAR = "isCar";
    /**
     * Top speed in km/h at or above which calculateMaxSpeed returns a full bar (1.0).
     */
    private static final double MAX_SPEED = 440.0;
    /**
     * Acceleration times in seconds: 27 or more (or 0) gives an empty bar, and a time near 2 gives
     * a full one; calculateAccelerate scales linearly between them.
     */
    private static final double MIN_ACCELERATE = 27.0;
    private static final double MAX_ACCELERATE = 2.0;
    /**
     * MIN_BRAKE is the braking distance in metres that gives an empty bar; MAX_BRAKE is used as
     * the divisor in calculateTurn, so a distance of 30 or less fills the bar.
     */
    private static final double MIN_BRAKE = 60.0;
    private static final double MAX_BRAKE = 30.0;
    /**
     * 性能条类型
     */
    private static final int VIEW_TYPE_SPEED = 1;
    private static final int VIEW_TYPE_ACCELERATE = 2;
    private static final int VIEW_TYPE_TURN = 3;
    private JobManager jobManager;
    private RequestQueue mPhotoRequestQueue;
    private ImageLoader imageLoader;
    private CarInfo mCarInfo;
    private String mVehicleOrRoad;
    /**
     * The three performance values stay 0 until a response supplies them, and 0 draws an empty bar
     * for every type.
     */
    private float mCurrentSpeed;
    private float mCurrentAccelerate;
    private float mCurrentBrake;
    /**
     * Width in pixels of a full performance bar; setPropertiesValuePercent multiplies it by a 0 to
     * 1 fraction.
     */
    private float mMaxValue;

    private ImageView imageViewCarGroup;
    private ImageView imageViewCertification;
    private ImageView imageViewLeftLine;
    private RotateLoading rotateLoading;
    private TextView textViewCarModel;
    private TextView textViewFocuse;
    private TextView textViewUp;
    private TextView textViewDown;
    private TextView textViewAttention;
    private TextView textViewCarOrRoad;
    private TextView textViewNotice;
    private RelativeLayout relativeLayoutMaxSpeed;
    private RelativeLayout relativeLayoutAccelerate;
    private RelativeLayout relativeLayoutBrake;
    private NetworkImageView networkImageViewCarPhoto;
    private LinearLayout linearLayoutOwnerCarGroup;
    private LinearLayout linearLayoutRecentVisitors;
    private LinearLayout linearLayoutCarParameters;
    private RecyclerView recyclerViewVisitors;
    private MyGridView gridViewComments;
    private PullToRefreshScrollView pullToRefreshScrollView;
    /**
     * The same list object is handed to VisitorAdapter, so it is appended to in place and the
     * adapter is notified of the inserted range instead of being rebuilt.
     */
    private ArrayList<Visitor> mVisitorInfo = new ArrayList<>();
    /**
     * Shared with CarRoadGridItemAdapter and read by the grid's click listener, so positions in
     * the grid index straight into this list.
     */
    private ArrayList<EventBean> eventBeanArrayList = new ArrayList<>();
    private int upCount;
    private int downCount;
    /**
     * Total comments held so far; the pull-up handler uses it both as the next offset and to
     * decide whether more pages may exist.
     */
    private int commentCount;
    private int offSet;

    private String mCertify;
    private boolean isCertificate;
    private boolean isFollowed;
    private boolean isMyCar;
    private boolean isCar;

    private VisitorAdapter visitorAdapter;
    private CarRoadGridItemAdapter carRoadGridItemAdapter;

    /**
     * Owner's phone from the last response; the user icon opens the owner's page only once this is
     * set.
     */
    private String userPhone;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //初始化资源
        mMaxValue = MethodsUtils.dip2px(60);
        mPhotoRequestQueue = MucaoApplication.getContext().getPhotoRequestQueue();
        // The cache never stores a bitmap and always returns null, so every lookup misses and each
        // image is fetched through mPhotoRequestQueue.
        imageLoader = new ImageLoader(mPhotoRequestQueue, new ImageLoader.ImageCache() {
            @Override
            public void putBitmap(String url, Bitmap bitmap) {

            }

            @Override
            public Bitmap getBitmap(String url) {
                return null;
            }
        });
        // Registration is paired with unregister in onDestroy; without it
        // onQueryCarRoadResponseEvent would never be called.
        BusProvider.getInstance().register(this);
        jobManager = MucaoApplication.getContext().getJobManager();
        //获取页面参数
        mVehicleOrRoad = getIntent().getStringExtra(CAR_OR_ROAD);
        // A missing extra defaults to false, so the page is treated as a road page.
        isCar = getIntent().getBooleanExtra(IS_CAR, false);
        //判断是否属于本人车辆
        if (mVehicleOrRoad != null) {
            // If the global car number is empty, it is loaded from the stored person info and
            // cached in Variables; if neither source has one, or no vehicle/road was passed,
            // isMyCar stays false.
            if (TextUtils.isEmpty(Variables.myCarNumber)) {
                String vehicle = PersonInfoModel.getInstance().getPersonInfo().getVehicle();
                if (vehicle != null) {
                    Variables.myCarNumber = vehicle;
                    isMyCar = mVehicleOrRoad.equals(Variables.myCarNumber);
                }
            } else {
                isMyCar = mVehicleOrRoad.equals(Variables.myCarNumber);
            }
        }
        //初始化页面
        initContentView();
        // isCar and isMyCar must be set before these calls, because the view setup branches on
        // both; getData only queues a job, so the listeners set after it are in place before the
        // response event is handled.
        initView();
        getData();
        setClickListener();
        setPullToRefreshScrollView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs each time the activity starts, so both thumb buttons become clickable and unchecked
        // again even after a vote was cast earlier.
        textViewUp.setClickable(true);
        textViewDown.setClickable(true);
        textViewUp.setBackground(getResources().getDrawable(R.drawable.thumbupuncheck));
        textViewDown.setBackground(getResources().getDrawable(R.drawable.thumbdownuncheck));
        textViewUp.setTextColor(getResources().getColor(R.color.navigation_bar_text_color));
        textViewDown.setTextColor(getResources().getColor(R.color.navigation_bar_text_color));
    }

    /**
     * 初始化控件
     */
    protected void initContentView() {
        // Every view lookup below depends on this layout being set first.
        setContentView(R.layout.activity_car_or_road);
        rotateLoading = (RotateLoading) findViewById(R.id.rotateloading_car_or_road);
        pullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_to_refresh_scroll_view);
        //车主群入口
        imageViewCarGroup = (ImageView) findViewById(R.id.iv_owner_car_group);
        imageViewCertification = (ImageView) findViewById(R.id.iv_certification);
        imageViewLeftLine = (ImageView) findViewById(R.id.iv_left_line);
        textViewFocuse = (TextView) findViewById(R.id.tv_focuse);
        textViewUp = (TextView) findViewById(R.id.tv_up_count);
        textViewDown = (TextView) findViewById(R.id.tv_down_count);
        textViewCarModel = (TextView) findViewById(R.id.tv_car_model);
        textViewAttention = (TextView) findViewById(R.id.tv_owner_car_group);
        textViewCarOrRoad = (TextView) findViewById(R.id.tv_car_or_road);
        textViewNotice = (TextView) findViewById(R.id.tv_notice);
        relativeLayoutMaxSpeed = (RelativeLayout) findViewById(R.id.profile_car_properties_maxspeed_view);
        relativeLayoutAccelerate = (RelativeLayout) findViewById(R.id.profile_car_properties_accelerate_view);
        relativeLayoutBrake = (RelativeLayout) findViewById(R.id.profile_car_properties_transform_view);
        networkImageViewCarPhoto = (NetworkImageView) findViewById(R.id.netiv_header_car_photo);

        linearLayoutOwnerCarGroup = (LinearLayout) findViewById(R.id.ll_owner_car_group);
        linearLayoutRecentVisitors = (LinearLayout) findViewById(R.id.ll_recent_visitors);
        linearLayoutCarParameters = (LinearLayout) findViewById(R.id.ll_car_properties);
        recyclerViewVisitors = (RecyclerView) findViewById(R.id.rv_recent_visitors);
        gridViewComments = (MyGridView) findViewById(R.id.gv_comments);

        //更换标题
        if (isCar) {
            imageViewCarGroup.setVisibility(View.VISIBLE);
            imageViewCertification.setVisibility(View.VISIBLE);
            imageViewLeftLine.setVisibility(View.VISIBLE);
            textViewCarModel.setVisibility(View.VISIBLE);
            textViewAttention.setVisibility(View.VISIBLE);
            linearLayoutCarParameters.setVisibility(View.VISIBLE);
            networkImageViewCarPhoto.setVisibility(View.VISIBLE);
        } else {
            //路没有车主信息入口
            imageViewRight1.setVisibility(View.GONE);
        }
        // Car titles are upper-cased by exChange, so "ab12" shows as "AB12"; road names are shown
        // as given.
        if (isCar) {
            textViewTitle.setText(exChange(mVehicleOrRoad));
        } else {
            textViewTitle.setText(mVehicleOrRoad);
        }
        // The spinner keeps turning until onQueryDataSuccess stops it.
        rotateLoading.start();
        // Gives focus to this view when the page opens.
        textViewFocuse.setFocusable(true);
        textViewFocuse.setFocusableInTouchMode(true);
        textViewFocuse.requestFocus();
    }

    /**
     * 初始化相关资源
     */
    protected void initView() {
        //车和路的图片显示不同，车的标记有左右按钮和关注属性，路没有这些标记
        if (isCar) {
            //车辆相关属性布局方法及数据
            setCarParameters();
            // At this point all three values are 0, so the bars start empty and the texts read
            // "0.00km/h", "0.00s" and "0.00m".
            initCarParameters();
            textViewCarOrRoad.setBackground(getResources().getDrawable(R.drawable.car_photo_foreground));
            networkImageViewCarPhoto.setDefaultImageResId(R.drawable.profile_activity_default_car_ic);
            networkImageViewCarPhoto.setErrorImageResId(R.drawable.profile_activity_default_car_ic);
            // Other people's cars get the follow control and notice text; for the user's own car
            // the same area becomes the owner group entry.
            if (!isMyCar) {
                imageViewCarGroup.setBackground(getResources().getDrawable(R.drawable.follow));
                textViewAttention.setText("+关注");
                textViewNotice.setText("该车尚未收到点评");
            } else {
                textViewAttention.setText("车主群");
                textViewNotice.setText("您的车尚未收到点评");
            }
        } else {
            textViewCarOrRoad.setBackground(getResources().getDrawable(R.drawable.default_road));
            textViewCarOrRoad.setText(mVehicleOrRoad);
            textViewNotice.setText("该路尚未收到点评");
        }
        // Orientation 0 is horizontal, so recent visitors scroll sideways.
        recyclerViewVisitors.setLayoutManager(new LinearLayoutManager(this, 0, false));
    }

    /**
     * 请求车或路相关数据
     */
    protected void getData() {
        //获取车辆数据和9条评论数据
        jobManager.addJobInBackground(new QueryCarRoadProfileJob(mVehicleOrRoad, isCar, 0, 9, false));
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onQueryCarRoadResponseEvent(QueryCarRoadResponseEvent event) {
        // Events that arrive while the page is not visible are dropped.
        if (!isVisible()) {
            return;
        }
        // The event carries no data of its own; events flagged isFragment are ignored, and the
        // others cause a re-read of CarProfileInfoModel.
        if (!event.isFragment) {
            refreshData();
        }
    }

    /**
     * 从CarProfileInfoModel读取车或路数据并刷新页面
     */
    public void refreshData() {
        // onRun fetches the CarInfo held by CarProfileInfoModel, and onSuccess passes it to
        // onQueryDataSuccess, which updates the views.
        new SimpleBackgroundTask<com.lantera.chemucao.dao.cardao.CarInfo>(this) {

            @Override
            protected com.lantera.chemucao.dao.cardao.CarInfo onRun() {
                return CarProfileInfoModel.getInstance().getCarInfo();
            }

            @Override
            protected void onSuccess(com.lantera.chemucao.dao.cardao.CarInfo data) {
                onQueryDataSuccess(data);
            }

        }.execute();
    }

    private void onQueryDataSuccess(com.lantera.chemucao.dao.cardao.CarInfo data) {
        // The spinner is stopped before the checks, so it also stops on a null or failed response.
        rotateLoading.stop();

        // A null result or any non-zero code leaves the page as it was.
        if (data == null || data.code != 0)
            return;

        //获取车主群信息
        if (isCar) {

            // The phone and name are stored only when the owner has a phone; Variables.curName is
            // a global that other screens can read.
            if (data.carbean.getOwner() != null) {
                if (data.carbean.getOwner().getPhone() != null) {
                    userPhone = data.carbean.getOwner().getPhone();
                    Variables.curName = data.carbean.getOwner().getName();
                    Log.e("carprofile", "当前用户名" + Variables.curName);
                }

            }

            //获取车辆数据
            if (data.carbean.getModel() != null)
                mCarInfo = Variables.mCarData.get(data.carbean.getModel());

            //赋值车属性结构体
            if (mCarInfo != null) {
                // Each field is parsed only when present, so an empty field keeps the previous
                // value, and a field that is not numeric throws NumberFormatException.
                if (!TextUtils.isEmpty(mCarInfo.speed))
                    mCurrentSpeed = Float.parseFloat(mCarInfo.speed);

                if (!TextUtils.isEmpty(mCarInfo.accelerate))
                    mCurrentAccelerate = Float.parseFloat(mCarInfo.accelerate);

                if (!TextUtils.isEmpty(mCarInfo.brake))
                    mCurrentBrake = Float.parseFloat(mCarInfo.brake);

                if (!TextUtils.isEmpty(mCarInfo.name))
                    textViewCarModel.setText(mCarInfo.name + mCarInfo.subname);

                // Redraws the three bars with the newly parsed values.
                initCarParameters();

                if (mCarInfo.picture != null) {
                    networkImageViewCarPhoto.setImageUrl(mCarInfo.picture, imageLoader);
                    // The photo spans the portrait screen width at a 3:2 ratio; with a width of
                    // 1080 the height is (int) 719.99… = 719.
                    ViewGroup.LayoutParams para = networkImageViewCarPhoto.getLayoutParams();
                    para.width = Variables.screenWidthForPortrait;
                    para.height = (int) (para.width * 0.66666666);
                    networkImageViewCarPhoto.setLayoutParams(para);
                }
            }

            // A null certify value keeps the previous mCertify, and if it was never set the
            // certification icon is left unchanged.
            if (data.carbean.getCertify() != null) {
                mCertify = data.carbean.getCertify();
            }

            if (mCertify != null) {
                if (mCertify.equals("y")) {
                    isCertificate = true;
                    imageViewCertification.setBackgroundResource(R.drawable.certification);
                } else {
                    isCertificate = false;
                    imageViewCertification.setBackgroundResource(R.drawable.uncertification);
                }
            }

        }
        //获取点赞和点踩信息
        if (!TextUtils.isEmpty(data.carbean.getThumb().getUp())) {
            // The counts are stored exactly but shown through setCount, so a count of 1500
            // displays as "999+".
            upCount = Integer.parseInt(data.carbean.getThumb().getUp());
            setCount(textViewUp, upCount);
        }
        if (!TextUtils.isEmpty(data.carbean.getThumb().getDown())) {
            downCount = Integer.parseInt(data.carbean.getThumb().getDown());
            setCount(textViewDown, downCount);
        }
        //获取最近访客信息
        if (data.carbean.getVisitorInfo() != null && data.carbean.getVisitorInfo().size() > 0) {
            linearLayoutRecentVisitors.setVisibility(View.VISIBLE);
            // index is the old size. An empty list takes all incoming visitors. Otherwise visitors
            // are appended only when the response has more than are held: with 5 held and 8
            // received, of which 5 are equal, the 3 new ones are appended at 5 and the range (5,
            // 3) is notified. When nothing is appended, the notified range is empty.
            int index = mVisitorInfo.size();
            if (index == 0) {
                mVisitorInfo.addAll(index, data.carbean.getVisitorInfo());
            } else if (data.carbean.getVisitorInfo().size() > mVisitorInfo.size()) {
                data.carbean.getVisitorInfo().removeAll(mVisitorInfo);
                mVisitorInfo.addAll(index, data.carbean.getVisitorInfo());
            }
            if (visitorAdapter == null) {
                visitorAdapter = new VisitorAdapter(this, mPhotoRequestQueue, mVisitorInfo);
                recyclerViewVisitors.setAdapter(visitorAdapter);
            } else {
                // The inserted range starts at the old size, and its length is how many visitors
                // were actually appended above.
                visitorAdapter.notifyItemRangeInserted(index, mVisitorInfo.size() - index);
            }
        }

        //获取点评列表
        if (data.carbean.getEventBeanArrayList() != null && data.carbean.getEventBeanArrayList().size() > 0) {
            //将新数据追加到已有列表
            data.carbean.getEventBeanArrayList().removeAll(eventBeanArrayList);
            // removeAll drops incoming comments that are equal to ones already held, then the rest
            // are appended, so a repeated page does not duplicate entries.
            eventBeanArrayList.addAll(eventBeanArrayList.size(), data.carbean.getEventBeanArrayList());
            // For example, after two full pages this becomes 18, which is the offset of the next
            // request.
            commentCount = eventBeanArrayList.size();

            // The "no comments yet" notice is hidden once at least one comment exists.
            textViewNotice.setVisibility(View.GONE);
            if (carRoadGridItemAdapter == null) {
                carRoadGridItemAdapter = new CarRoadGridItemAdapter(this, eventBeanArrayList);
                gridViewComments.setAdapter(carRoadGridItemAdapter);
            } else {
                carRoadGridItemAdapter.notifyDataSetChanged();
            }
            //gridViewComments 的Item的监听（跳转至评论页面）
            gridViewComments.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // The position maps directly into the list the adapter displays.
                    EventBean eventBean = eventBeanArrayList.get(position);

                    SqureDetailActivity.show(CarOrRoadActivity.this, "road", eventBean, 0);

                }
            });

        }

        // Follow state is taken from the response only for cars that are not the user's own; "y"
        // means followed, and any other value means not followed.
        if (!isMyCar) {
            if ("y".equals(data.carbean.getConcern())) {
                setFollowed();
            } else {
                setUnFollow();
            }
        }
    }


    /**
     * Opens the page; the extras written here are the ones onCreate reads back.
     */
    public static void show(Activity act, String vehicleOrRoad, boolean isCar) {
        Intent intent = new Intent(act, CarOrRoadActivity.class);
        intent.putExtra(CAR_OR_ROAD, vehicleOrRoad);
        intent.putExtra(IS_CAR, isCar);
        act.startActivity(intent);
    }

    private void setPullToRefreshScrollView() {
        // Only pulling up from the bottom triggers a refresh, and the labels below are set for
        // that end only.
        pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        ILoadingLayout endLabels = pullToRefreshScrollView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载更多");// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel("正在载入...");// 刷新时
        endLabels.setReleaseLabel("松开刷新...");// 上拉达到一定距离时，显示的提示
        pullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // More is requested only when the last page came back full: with 18 comments the
                // next request asks for 9 starting at offset 18, while 13 or 0 shows "no more
                // data".
                if (commentCount > 0 && commentCount % 9 == 0) {
                    jobManager.addJobInBackground(new QueryCarRoadProfileJob(mVehicleOrRoad, isCar, commentCount, 9, false));
                    // The refresh indicator is closed after 3 seconds whether or not a response
                    // has arrived, because onQueryDataSuccess does not close it.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (pullToRefreshScrollView.isRefreshing()) {
                                pullToRefreshScrollView.onRefreshComplete();//暂停刷新
                            }
                        }
                    }, 3000);
                } else {
                    Toast.makeText(CarOrRoadActivity.this, "没有更多数据", Toast.LENGTH_SHORT).show();
                    pullToRefreshScrollView.onRefreshComplete();
                }

            }
        });
    }

    public void setClickListener() {
        // These four views are handled by the switch in onClick; the two action bar icons get
        // their own listeners below.
        imageViewCertification.setOnClickListener(this);
        textViewUp.setOnClickListener(this);
        textViewDown.setOnClickListener(this);
        linearLayoutOwnerCarGroup.setOnClickListener(this);

        imageViewRight0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCar) {
                    // The share screen receives a "car" or "road" type along with the identifier.
                    SqureShareActivity.show(CarOrRoadActivity.this, "car", mVehicleOrRoad);
                } else {
                    SqureShareActivity.show(CarOrRoadActivity.this, "road", mVehicleOrRoad);
                }

            }
        });

        imageViewRight1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until a response has supplied the owner's phone; this icon is
                // hidden on road pages.
                if (userPhone != null) {
                    PersonActivity.show(CarOrRoadActivity.this, userPhone);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_owner_car_group:
                // The same entry opens the owner group for the user's own car and toggles follow
                // for anyone else's.
                if (isMyCar) {
                    CarFriendGroupActivity.show(this, isCertificate);
                } else {
                    setFollowOrNot();
                }
                break;
            case R.id.tv_up_count:
                upCount();
                break;
            case R.id.tv_down_count:
                downCount();
                break;
        }
    }


    private void upCount() {
        // Both buttons are disabled after either vote, so only one vote is possible until onStart
        // runs again. The displayed count goes up at once, before the upload job runs.
        textViewUp.setClickable(false);
        textViewDown.setClickable(false);
        textViewUp.setBackground(getResources().getDrawable(R.drawable.thumbupchecked));
        textViewUp.setTextColor(getResources().getColor(R.color.talk_title));
        upCount++;
        setCount(textViewUp, upCount);
        // The two numeric arguments are the up and down increments: (1, 0) here and (0, 1) in
        // downCount.
        jobManager.addJobInBackground(new UpLoadCarRoadThumbJob(mVehicleOrRoad, 1, 0, isCar));
    }

    private void downCount() {
        textViewUp.setClickable(false);
        textViewDown.setClickable(false);
        textViewDown.setBackground(getResources().getDrawable(R.drawable.thumbdownchecked));
        textViewDown.setTextColor(getResources().getColor(R.color.talk_title));
        downCount++;
        setCount(textViewDown, downCount);
        jobManager.addJobInBackground(new UpLoadCarRoadThumbJob(mVehicleOrRoad, 0, 1, isCar));
    }


    @Override
    protected boolean showActionBar() {
        return true;
    }

    @Override
    protected void setLeftView() {
        super.setLeftView();
        imageViewBack.setVisibility(View.VISIBLE);
    }

    @Override
    protected void setRightView() {
        super.setRightView();
        // Assigns the share and user icons to the two right-hand action bar slots.
        imageViewRight0.setBackground(getResources().getDrawable(R.drawable.ic_share_white_24dp));
        imageViewRight1.setBackground(getResources().getDrawable(R.drawable.ic_user_white_24dp));
    }

    /**
     * 初始化车辆相应属性布局
     */
    private void setCarParameters() {
        setPropertiesTitle(relativeLayoutMaxSpeed, getResources().getString(R.string.profile_properties_maxspeed));
        setPropertiesTitle(relativeLayoutAccelerate, getResources().getString(R.string.profile_properties_accelerate));
        setPropertiesTitle(relativeLayoutBrake, getResources().getString(R.string.profile_properties_brake));
    }

    /**
     * 初始化车辆相应属性数据
     */
    private void initCarParameters() {
        // Each value is mapped by its type to a bar width and a text with a unit suffix.
        setPropertiesValue(VIEW_TYPE_SPEED, relativeLayoutMaxSpeed, mCurrentSpeed);
        setPropertiesValue(VIEW_TYPE_ACCELERATE, relativeLayoutAccelerate, mCurrentAccelerate);
        setPropertiesValue(VIEW_TYPE_TURN, relativeLayoutBrake, mCurrentBrake);
    }

    /**
     * 设置车辆属性的标题
     */
    private void setPropertiesTitle(View view, CharSequence title) {
        TextView tv = (TextView) view.findViewById(R.id.car_properties_view_left_text);
        tv.setText(title);
    }

    /*
     * ================================
     * 以下为车型数据的绘图
     * value 是需要绘制的性能，line所占画布的百分比
     * ================================
     */
    private void setPropertiesValue(int viewType, View view, double value) {
        // The fraction from getValuePercent becomes the bar width, and the value itself is shown
        // as text.
        setPropertiesValuePercent(view, getValuePercent(viewType, value));

        // Always shows two decimals: 7.5 with the acceleration suffix becomes "7.50s".
        DecimalFormat df = new DecimalFormat("0.00");
        setPropertiesValueText(view, df.format(value) + getSuffixByViewType(viewType));
    }

    private double getValuePercent(int viewType, double value) {
        double percent = 0;
        switch (viewType) {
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

    private String getSuffixByViewType(int viewType) {
        // Returns null for an unknown type; only the three VIEW_TYPE constants are passed in.
        String suffix = null;
        switch (viewType) {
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

    private void setPropertiesValuePercent(View view, double percent) {
        ImageView iv = (ImageView) view.findViewById(R.id.car_properties_value_draw);
        // For example, with a fraction of 0.4 the bar becomes 40% of mMaxValue, truncated to whole
        // pixels.
        iv.getLayoutParams().width = (int) (mMaxValue * percent);
    }

    private void setPropertiesValueText(View view, CharSequence text) {
        TextView tv = (TextView) view.findViewById(R.id.car_properties_value_text);
        tv.setText(text);
    }

    /**
     * ================================
     * 以下为车型数据运算
     * ================================
     */
    private double calculateMaxSpeed(double value) {
        double percent = 0.0;
        // A curve in three pieces: 100 gives 4·10/100 = 0.4, 250 gives 62500/920/100 ≈ 0.679, and
        // 400 gives (95 + 20/10)/100 = 0.97. Negative values match no branch and return 0.
        if (value >= 0 && value < 239) {
            percent = 4 * Math.sqrt(value) / 100;
        } else if (value >= 239 && value < 300) {
            percent = (value * value) / 920 / 100;
        } else if (value >= 300 && value < MAX_SPEED) {
            percent = (95 + Math.sqrt(value) / 10) / 100;
        } else if (value >= MAX_SPEED) {
            percent = 1.0;
        }
        return percent;
    }

    private double calculateAccelerate(double value) {
        double percent = 0;
        // Shorter times give longer bars: 10 s gives (27−10)/(27−2) = 17/25 = 0.68. A value of 0
        // is treated as missing, and anything below 2 s is capped at 1.0.
        if (value == 0 || value >= MIN_ACCELERATE) {
            percent = 0;
        } else {
            percent = (MIN_ACCELERATE - value) / (MIN_ACCELERATE - MAX_ACCELERATE);
            if (percent > 1.0)
                percent = 1.0;
        }
        return percent;
    }


    private double calculateTurn(double value) {
        double percent = 0;
        // Shorter distances give longer bars: 45 m gives (60−45)/30 = 0.5, and 20 m gives 40/30,
        // which is capped at 1.0. A value of 0 returns an empty bar.
        if (value == 0 || value >= MIN_BRAKE) {
            percent = 0;
        } else {
            percent = (MIN_BRAKE - value) / MAX_BRAKE;
            if (percent > 1.0)
                percent = 1.0;
        }
        return percent;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Undoes the registration made in onCreate so the bus stops delivering events to a
        // destroyed activity.
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    private String exChange(String str) {
        StringBuffer sb = new StringBuffer();
        // A null input returns an empty string. Only lower-case letters are changed, so "ab-12c"
        // becomes "AB-12C".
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

    private void setCount(TextView textView, int count) {
        // Counts above 999 display as "999+"; the stored count is not changed.
        if (count > 999) {
            textView.setText("999+");
        } else {
            textView.setText(String.valueOf(count));
        }
    }

    private void setFollowOrNot() {
        // The screen and the flag are toggled first, so the value sent below is the new state: "y"
        // right after following.
        if (isFollowed) {
            setUnFollow();
        } else {
            setFollowed();
        }
        if (isCar) {
            // Only car follows are uploaded; for a road the toggle changes the screen and the flag
            // only.
            jobManager.addJobInBackground(new UpLoadConcernJob(mVehicleOrRoad, isFollowed ? "y" : "n"));
        }
    }

    private void setFollowed() {
        // The flag and the visuals are always changed together so setFollowOrNot reads the state
        // that is shown.
        isFollowed = true;
        textViewAttention.setText("已关注");
        textViewAttention.setTextColor(getResources().getColor(R.color.talk_title));
        imageViewCarGroup.setBackground(getResources().getDrawable(R.drawable.followed));
    }

    private void setUnFollow() {
        isFollowed = false;
        textViewAttention.setText("+关注");
        textViewAttention.setTextColor(getResources().getColor(R.color.navigation_bar_text_color));
        imageViewCarGroup.setBackground(getResources().getDrawable(R.drawable.follow));
    }
}
