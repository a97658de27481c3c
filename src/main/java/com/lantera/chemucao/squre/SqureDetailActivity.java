/*
 * Shows one feed event in detail (author, flag badge, time, picture or video with positioned tag
 * labels, text, praise avatars and comments) and lets the user praise it and write comments or
 * replies. The event comes either serialized in the launching intent or, for other tags, from a
 * POST request by id made in initContentView. In both cases initEventViews must inflate the layout
 * stubs before bindEvent fills them. Clicks go to DetailPresenter, and the IDetailView callbacks
 * such as update2AddFavorite and update2AddComment change mEvent's lists and refresh the adapters.
 * When the user leaves, the event, possibly changed, is returned to the caller with its list
 * position.
 */
package com.lantera.chemucao.squre;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lantera.chemucao.R;
import com.lantera.chemucao.Variables;
import com.lantera.chemucao.events.BusProvider;
import com.lantera.chemucao.events.HideLoadingEvent;
import com.lantera.chemucao.net.HttpManager;
import com.lantera.chemucao.net.RequestWrapper;
import com.lantera.chemucao.spitsprocess.dao.TagItem;
import com.lantera.chemucao.spitsprocess.ui.customview.LabelView;
import com.lantera.chemucao.squre.adapter.DetailCommentAdapter;
import com.lantera.chemucao.squre.adapter.SqurePraiseAdapter;
import com.lantera.chemucao.squre.bean.DetailCommentConfig;
import com.lantera.chemucao.squre.bean.EventBean;
import com.lantera.chemucao.squre.bean.EventInfo;
import com.lantera.chemucao.squre.bean.EventReplyBean;
import com.lantera.chemucao.squre.bean.EventTagsBean;
import com.lantera.chemucao.squre.bean.EventThumbBean;
import com.lantera.chemucao.squre.bean.PraiseEvent;
import com.lantera.chemucao.squre.bean.SqureSpitInfo;
import com.lantera.chemucao.squre.mvp.presenter.DetailPresenter;
import com.lantera.chemucao.squre.mvp.view.IDetailView;
import com.lantera.chemucao.squre.utils.TimeUtils;
import com.lantera.chemucao.squre.video.StandardVideoPlayer;
import com.lantera.chemucao.squre.widgets.CircularImage;
import com.lantera.chemucao.squre.widgets.DetailCommentListView;
import com.lantera.chemucao.squre.widgets.MyTextView;
import com.lantera.chemucao.squre.widgets.RatioImageView;
import com.lantera.chemucao.ui.CarOrRoadActivity;
import com.lantera.chemucao.ui.baseui.BaseActivity;
import com.lantera.chemucao.utils.JsonUtils;
import com.lantera.chemucao.utils.MethodsUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.squareup.otto.Subscribe;
import com.victor.loading.rotate.RotateLoading;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Description:动态详情界面
 */
public class SqureDetailActivity extends BaseActivity implements IDetailView {


    /**
     * Created only in initEventViews, so it stays null until the event views exist;
     * dispatchTouchEvent checks for that.
     */
    private GestureDetector mGestureDetector;
    private SqurePraiseAdapter mSqurePraiseAdapter;
    private RotateLoading mRotateLoading;

    public TextView contentTv;
    public MyTextView otherTv;

    public static final int TYPE_IMAGE = 0;
    public static final int TYPE_VIDEO = 1;
    /**
     * Chosen from the event content: an empty video URL gives TYPE_IMAGE, any video URL gives
     * TYPE_VIDEO. It picks which nested stub initEventViews inflates and which branch bindEvent
     * runs.
     */
    public int viewType = TYPE_IMAGE;
    public CircularImage headIv;
    public TextView nameTv;
    public ImageView mTypeIv;
    public TextView timeTv;
    public ImageView mPraiseIv;
    public RecyclerView mPraiseLists;
    public TextView mPraiseCountTv;
    public DetailCommentListView mCommentList;
    /**
     * Text box for a new comment or reply. Its text is trimmed before sending and cleared after
     * update2AddComment.
     */
    public EditText mCommontAddEt;
    public Button mCommontPublishBtn;
    private WindowManager mWindowManager;
    public LinearLayout mCommontAddRl;
    private ScrollView mRootScrollView;
    private LinearLayout mRootLl;
    private InputMethodManager imm;
    public RatioImageView mImageView;
    public RelativeLayout mPictureLayoutRl;
    public StandardVideoPlayer mVideoController;
    private DetailPresenter mDetailPresenter;
    ViewStub mViewStub;
    /**
     * The event on screen. Click handlers read it, and the praise and comment callbacks add to or
     * remove from its thumbs and feedbacks lists; it is handed back to the caller on back or
     * finish.
     */
    private EventBean mEvent;
    private DetailCommentAdapter mDetailCommentAdapter;
    /**
     * Current user's data, read again at each bindEvent. By how it is used, index 0 is the user
     * name, 1 the phone, 2 the portrait, 4 the vehicle and 9 the gender.
     */
    private String [] mUserInfo;
    /**
     * Target of the next comment. A tap on a comment sets a REPLY target, and the publish button
     * reuses whatever config is held here. It is not cleared after sending, so later sends keep
     * the same target.
     */
    DetailCommentConfig mConfig;
    /**
     * Read back from the intent under the key "position" (0 when absent) and returned unchanged
     * with the result.
     */
    private int mPosition;
    int curPlayIndex = -1;


    /**
     * Used to scale tag label coordinates in bindEvent, for both x and y.
     */
    private int mScreenWidth;
    private int mScreenHeight;

    /**
     * Starts the detail screen with the tag, the serialized event and the int under the key
     * "event_id".
     */
    public static void show(Context context, String tag, EventBean event,int position) {
        Intent intent = new Intent(context, SqureDetailActivity.class);
        intent.putExtra("tag", tag);
        intent.putExtra("event", event);
        intent.putExtra("event_id", position);
        context.startActivity(intent);
    }


    private String mTag;

    /**
     * Registers with the Otto bus so onEventMainThread receives HideLoadingEvent; onDestroy
     * unregisters it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 注册订阅EventBus
        BusProvider.getInstance().register(this);
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    }
    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_squre_detail);



        //获取当前窗口管理器
        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        //获取屏幕分辨率

        mScreenWidth = mWindowManager.getDefaultDisplay().getWidth();
        mScreenHeight = mWindowManager.getDefaultDisplay().getHeight();




        // The presenter is attached before any click handler that calls it is set in bindEvent.
        mDetailPresenter = new DetailPresenter();
        mDetailPresenter.attachView(this);
        mRotateLoading = (RotateLoading) this.findViewById(R.id.rld_activity_detail);
        Intent intent = getIntent();
        mTag = intent.getStringExtra("tag");
        mPosition = intent.getIntExtra("position",0);
        // These four tags carry the event in the intent. Any other tag, including "notification",
        // loads the event over the network by id instead.
        if(TextUtils.equals("squre",mTag)||TextUtils.equals("car",mTag)||TextUtils.equals("road",mTag)||TextUtils.equals("person",mTag)) {
            mEvent = (EventBean) intent.getSerializableExtra("event");
        }else {
            showLoading("来自广播");
            int event_id = intent.getIntExtra("event_id",0);
            RequestParams myParams = new RequestParams();
            myParams.addBodyParameter("phone", Variables.userPhoneNumber);
            myParams.addBodyParameter("id", String.valueOf(event_id));
            // POSTs the user's phone and the event id; the callback runs the same initEventViews
            // then bindEvent order that initView and getData use for intent events.
            RequestWrapper<Object> httpHandler = new RequestWrapper<>(HttpRequest.HttpMethod.POST, "http://app-server.example/api/2.1/cmc.php/event/get", myParams,
                    new RequestCallBack<Object>() {
                        @Override
                        public void onSuccess(ResponseInfo<Object> responseInfo) {
                            EventInfo eventInfo = JsonUtils.parseResultToEventInfo(responseInfo.result.toString());
                            if (eventInfo != null && eventInfo.code == 0) {
                                // Only the first element of the returned data is used, and the
                                // views are built only when its source is non-null, because
                                // bindEvent reads source fields straight away.
                                if(eventInfo.data.size()>0){
                                    mEvent = eventInfo.data.get(0);
                                    if(mEvent.source!=null){
                                        initEventViews();
                                        bindEvent();
                                        hideLoading();

                                    }
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), "请求数据失败", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            Toast.makeText(getApplicationContext(), "请检查您的网络设置", Toast.LENGTH_SHORT).show();
                        }
                    });
            // Queued asynchronously, so mEvent is still unset when this method returns.
            HttpManager.getInsHttpManager().addToRequestQueue(httpHandler);
        }

    }

    /**
     * Builds views only for events that came in the intent. The "notification" check keeps it off
     * the network path, whose callback builds the views itself, so the ViewStubs are not inflated
     * twice.
     */
    @Override
    protected void initView() {

        if(mEvent!=null&&!TextUtils.equals(mTag.toLowerCase(),"notification")){
            initEventViews();

        }
    }/**
     * 加载图片/视频内容布局
     */
    private void setSqureContentView(){
        // A ViewStub can be inflated only once. After that it is removed from the layout, so initEventViews
        // must not run twice on the same activity.
        mViewStub.setLayoutResource(R.layout.viewstub_detail_img_video);
        mViewStub.inflate();
    }
    private void setOtherContentView(){
        mViewStub.setLayoutResource(R.layout.viewstub_detail_other);
        mViewStub.inflate();
    }
    /**
     * Binds data only when the event came in the intent and has a source; network-loaded events
     * are bound from the request callback.
     */
    @Override
    protected void getData() {
        super.getData();
        if (mEvent!= null&&mEvent.source!=null&&!TextUtils.equals(mTag.toLowerCase(),"notification")) {
            bindEvent();
        }
    }
    /**
     * Builds the layout from the event's content. A non-empty picture selects the image/video
     * stub; otherwise the plain "other" stub is used, even when a video is present. bindEvent relies on
     * this split: contentTv and mPictureLayoutRl exist only when there is a picture, and otherTv
     * only when there is none.
     */
    private void initEventViews(){

        viewType = TextUtils.isEmpty(mEvent.content.video)?TYPE_IMAGE:TYPE_VIDEO;
        mViewStub = (ViewStub) findViewById(R.id.viewstub_squre_detail);
        // The picture URL, not viewType, picks the outer stub. An event with a video but no
        // picture gets the "other" layout and no video player.
        if(!TextUtils.isEmpty(mEvent.content.picture)){
            setSqureContentView();
            // This nested stub exists only inside the inflated image/video layout, so it can be
            // found only after setSqureContentView.
            ViewStub viewStub = (ViewStub) findViewById(R.id.activity_detail_viewStub);
            contentTv = (TextView) findViewById(R.id.activity_detail_contentTv);
            switch (viewType) {
                case TYPE_IMAGE:
                    viewStub.setLayoutResource(R.layout.viewstub_img);
                    //绑定指定的layout到ViewStub中
                    viewStub.inflate();
                    // The picture container is the parent that bindEvent draws tag labels into, so
                    // it must be set for TYPE_IMAGE events with tags.
                    RelativeLayout pictureLayoutRl = (RelativeLayout) findViewById(R.id.squre_detail_pictureLayoutRl);
                    if (pictureLayoutRl != null)
                        mPictureLayoutRl = pictureLayoutRl;
                    RatioImageView imageView = (RatioImageView) findViewById(R.id.iv_detail);
                    if (imageView != null)
                        mImageView = imageView;
                    break;
                case TYPE_VIDEO:
                    viewStub.setLayoutResource(R.layout.viewstub_video_detail);
                    //绑定指定的layout到ViewStub中
                    viewStub.inflate();
                    StandardVideoPlayer videoController = (StandardVideoPlayer) findViewById(R.id.detail_videocontroller);
                    if (videoController != null)
                        mVideoController = videoController;
                    break;
                default:
                    break;
            }
        }else{
            setOtherContentView();
            // In the "other" layout the image view holds only a background colour resource that
            // bindEvent picks; otherTv receives the text.
            RatioImageView imageView = (RatioImageView) findViewById(R.id.iv_detail_other);
            if (imageView != null)
                mImageView = imageView;
            otherTv = (MyTextView) findViewById(R.id.activity_detail_contentTv_other);
        }
        //公用部分
        headIv = (CircularImage) findViewById(R.id.civ_activity_detail_headIv);
        nameTv = (TextView) findViewById(R.id.tv_activity_detail_nameTv);
        mTypeIv = (ImageView) findViewById(R.id.iv_activity_detail_type) ;
        timeTv = (TextView) findViewById(R.id.activity_detail_timeTv);
        mPraiseIv = (ImageView) findViewById(R.id.iv_activity_detail_praise) ;
        mPraiseLists = (RecyclerView) findViewById(R.id.recyclerView_activity_detail_praiseList);
        mPraiseCountTv = (TextView) findViewById(R.id.activity_detail_praiseCount);
        mCommentList = (DetailCommentListView) findViewById(R.id.activity_detail_commentList);


        // Created before any data exists; bindEvent later gives it mEvent.feedbacks, the same list
        // object that update2AddComment appends to.
        mDetailCommentAdapter = new DetailCommentAdapter(getApplicationContext());
        mCommentList.setAdapter(mDetailCommentAdapter);
        mCommontAddRl = (LinearLayout) findViewById(R.id.rl_activity_detail_commont_add);
        mCommontAddEt = (EditText) findViewById(R.id.tv_activity_detail_commont_publish_content);
        mCommontPublishBtn = (Button) findViewById(R.id.btn_activity_detail_commont_publish);
        mRootScrollView = (ScrollView) findViewById(R.id.sv_detail);
        mRootLl = (LinearLayout) findViewById(R.id.ll_squre_root);
        // The listener never consumes events, since every callback returns false, and
        // dispatchTouchEvent returns the result of normal dispatch, so scrolling and clicks still
        // work.
        mGestureDetector = new GestureDetector(getApplicationContext(), new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }

            // A vertical drag of more than 10 pixels either way hides the keyboard. The input bar
            // is then shrunk to height_80px and the input restarted on every scroll callback, even
            // for drags of 10 pixels or less.
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                /**
                 * e1：第1个ACTION_DOWN MotionEvent
                 e2：最后一个ACTION_MOVE MotionEvent
                 */
                if(e2.getRawY()-e1.getRawY()>10){
                    /**
                     * 这里表示手指向下移动的事件
                     */
                    imm.hideSoftInputFromWindow(mCommontAddEt.getWindowToken(),0);//隐藏输入法

                }else if(e1.getRawY()-e2.getRawY()>10){
                    /**
                     * 这里表示手指向上移动的事件
                     */
                    imm.hideSoftInputFromWindow(mCommontAddEt.getWindowToken(),0);//隐藏输入法
                }
                // Undoes the WRAP_CONTENT height that updateEditTextBodyVisible sets when the
                // editor opens.
                ViewGroup.LayoutParams layoutParams = mCommontAddRl.getLayoutParams();
                layoutParams.height =  getResources().getDimensionPixelSize(R.dimen.height_80px);
                mCommontAddRl.setLayoutParams(layoutParams);
                imm.restartInput(mCommontAddEt);

                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            // Does the same as onScroll for flings: hides the keyboard past the 10 pixel threshold
            // and always shrinks the input bar.
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if(e2.getRawY()-e1.getRawY()>10){
                    /**
                     * 这里表示手指向下移动的事件
                     */
                    imm.hideSoftInputFromWindow(mCommontAddEt.getWindowToken(),0);//隐藏输入法

                }else if(e1.getRawY()-e2.getRawY()>10){
                    /**
                     * 这里表示手指向上移动的事件
                     */
                    imm.hideSoftInputFromWindow(mCommontAddEt.getWindowToken(),0);//隐藏输入法
                }
                ViewGroup.LayoutParams layoutParams = mCommontAddRl.getLayoutParams();
                layoutParams.height =  getResources().getDimensionPixelSize(R.dimen.height_80px);
                mCommontAddRl.setLayoutParams(layoutParams);
                imm.restartInput(mCommontAddEt);

                return false;
            }
        });
    }

    /**
     * Shared by the praise button and the input bar click, so a tap on either blocks both for 700
     * ms.
     */
    private long mLasttime = 0;
    /**
     * Binds mEvent into the views created by initEventViews, so it must run after initEventViews. It requires
     * mEvent.source and mEvent.content to be non-null.
     */
    private void bindEvent(){
        // Reloaded on every bind; the praise, reply and comment configs below copy fields from it
        // when clicked.
        mUserInfo = MethodsUtils.getUserData(getApplicationContext());
        // Without a portrait URL a default icon is chosen from the author's phone and gender. A
        // gender of "m", in any case, means male; a missing gender counts as not male.
        if(TextUtils.isEmpty(mEvent.source.portrait)){
            int defaultHeadIconId;
            if (!TextUtils.isEmpty(mEvent.source.gender)) {
                boolean isMale = TextUtils.equals(mEvent.source.gender.toLowerCase(), "m") ? true : false;
                defaultHeadIconId = MethodsUtils.getDefaultHeadIconId(mEvent.source.phone, isMale);
            } else {
                boolean isMale = false;
                defaultHeadIconId = MethodsUtils.getDefaultHeadIconId(mEvent.source.phone, isMale);
            }
            Glide.with(headIv.getContext()).load(defaultHeadIconId).into(headIv);
        } else {
            boolean isMale = false;
            if (!TextUtils.isEmpty(mEvent.source.gender)) {
                isMale = TextUtils.equals(mEvent.source.gender.toLowerCase(), "m") ? true : false;
            }
            // With a portrait URL, the same default icon is used only as Glide's error image if
            // loading fails.
            Glide.with(headIv.getContext()).load(mEvent.source.portrait).error(MethodsUtils.getDefaultHeadIconId(mEvent.source.phone, isMale)).into(headIv);
        }
        // Avatar taps open CarOrRoadActivity for the author's source_vehicle with true.
        headIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CarOrRoadActivity.show(SqureDetailActivity.this,mEvent.source.source_vehicle,true);
            }
        });

        if(TextUtils.isEmpty(mEvent.source.name)){
            nameTv.setText("大哥贵姓");
        }else{
            nameTv.setText(mEvent.source.name);
        }

        // Flag "cmc" shows the official badge and "elite" the essence badge, both
        // case-insensitive. Any other value, or none, makes the badge INVISIBLE, so it keeps its
        // space in the layout.
        if(!TextUtils.isEmpty(mEvent.flag)){
            mTypeIv.setVisibility(View.VISIBLE);
            if(TextUtils.equals("cmc",mEvent.flag.toLowerCase())){
                Glide.with(mTypeIv.getContext()).load(R.drawable.squre_official).into(mTypeIv);
            }else if(TextUtils.equals("elite",mEvent.flag.toLowerCase())){
                Glide.with(mTypeIv.getContext()).load(R.drawable.squre_essence).into(mTypeIv);
            }else{
                mTypeIv.setVisibility(View.INVISIBLE);
            }
        }else{
            mTypeIv.setVisibility(View.INVISIBLE);
        }

        if(TextUtils.isEmpty(mEvent.time)){
            timeTv.setText("偷偷发布");
        }else{
            String time = TimeUtils.timeLogic(mEvent.time);
            timeTv.setText(time);
        }

        // Without a picture the "other" layout's image view gets a resource chosen from the event
        // id, or from the user's phone when the id is empty, so the same event always gets the
        // same one.
        if(TextUtils.isEmpty(mEvent.content.picture)){
            int color = MethodsUtils.getContentBackgroundColor(TextUtils.isEmpty(mEvent.id) ? Variables.userPhoneNumber : mEvent.id);
            mImageView.setImageResource(color);

        }else {
            switch (viewType) {
                case TYPE_IMAGE:
                    if(TextUtils.isEmpty(mEvent.content.picture)){
                        int color = MethodsUtils.getContentBackgroundColor(TextUtils.isEmpty(mEvent.id) ? Variables.userPhoneNumber : mEvent.id);
                        mImageView.setImageResource(color);

                    }else {
                        // The same id-based resource is Glide's error image in case the picture
                        // fails to load.
                        int color = MethodsUtils.getContentBackgroundColor(TextUtils.isEmpty(mEvent.id) ? Variables.userPhoneNumber : mEvent.id);
                        Glide.with(mImageView.getContext()).load(mEvent.content.picture).error(color).into(mImageView);
                        final List<String> photos = new ArrayList<>();
                        photos.add(mEvent.content.picture);
                        if(!TextUtils.isEmpty(mEvent.content.picture))
                            mImageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The viewer gets the tapped view's measured size through a
                                    // static field, and a one-item list starting at index 0.
                                    ImagePagerActivity.imageSize = new ImageSize(view.getMeasuredWidth(), view.getMeasuredHeight());
                                    ImagePagerActivity.startImagePagerActivity(getApplicationContext(), photos, 0, mEvent);
                                }
                            });
                    }
                    // Tags are drawn only in the TYPE_IMAGE branch, so video events never show
                    // labels.
                    if (mEvent.tags != null && mEvent.tags.size() > 0) {
                        final List<TagItem> tagLists = new ArrayList<>();
                        for (int i = 0; i < mEvent.tags.size(); i++) {
                            TagItem tagItem = new TagItem();

                            // Type codes are tested in order: the content text "我的车" wins over the
                            // type field, then "vehicle", then "road", and anything else gets -1.
                            EventTagsBean eventTagsBean = mEvent.tags.get(i);
                            // 12: 我的车, 13: 车辆, 11: 道路, -1: 其他
                            if(!TextUtils.isEmpty(eventTagsBean.content)&&TextUtils.equals(eventTagsBean.content.trim().toLowerCase(),"我的车")){
                                tagItem.setType(12);
                            }else if(!TextUtils.isEmpty(eventTagsBean.type)&&TextUtils.equals(eventTagsBean.type.toLowerCase(),"vehicle")){
                                tagItem.setType(13);
                            }else if(!TextUtils.isEmpty(eventTagsBean.type)&&TextUtils.equals(eventTagsBean.type.toLowerCase(),"road")){
                                tagItem.setType(11);
                            }else{
                                tagItem.setType(-1);


                            }


                            // The raw x and y strings are parsed as doubles, scaled by the screen
                            // width and divided by 100000000. For example, x "50000000" on a
                            // 1080-pixel-wide screen gives 540. A string that does not parse
                            // throws NumberFormatException.
                            double x = Double.parseDouble(eventTagsBean.x)*mScreenWidth/100000000;
                            double y = Double.valueOf(eventTagsBean.y)*mScreenWidth/100000000;

                            tagItem.setX(x);
                            //Y轴的资源文件的高度不确定。
                            tagItem.setY(y);

                            // A tag whose text is exactly "京CMC888" is relabelled "别人的车", and the
                            // change is written into the event's own tag bean.
                            if (TextUtils.equals("京CMC888",eventTagsBean.content)) {
                                eventTagsBean.content = "别人的车";
                            }
                            tagItem.setName(eventTagsBean.content);
                            tagLists.add(tagItem);

                        }

                        // The label position is cut to int pixels in draw. newWave is called on
                        // each label right after it is drawn.
                        for(final TagItem tagItem : tagLists){
                            final LabelView tagView = new LabelView(getApplicationContext());

                            tagView.init(tagItem);
                            tagView.draw(mPictureLayoutRl, (int) tagItem.getX() , (int) tagItem.getY(),true);
                            tagView.newWave();
                            // Only types 12, 13 and 11 get a click listener; a -1 label does
                            // nothing when tapped.
                            if(tagItem.getType()==12||tagItem.getType()==11||tagItem.getType()==13){
                                tagView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Type 12 opens the author's source_vehicle with true, 13
                                        // opens target_to with true, and 11 opens target_to with
                                        // false.
                                        if(tagItem.getType()==12){
                                            CarOrRoadActivity.show(SqureDetailActivity.this,mEvent.source.source_vehicle,true);
                                        }else if (tagItem.getType()==13){
                                            CarOrRoadActivity.show(SqureDetailActivity.this,mEvent.target.target_to,true);
                                        }else if(tagItem.getType()==11){
                                            CarOrRoadActivity.show(SqureDetailActivity.this,mEvent.target.target_to,false);
                                        }

                                    }
                                });
                            }

                            mPictureLayoutRl.invalidate();

                        }
                    }

                    break;
                case TYPE_VIDEO:
                    // The video URL goes to the player with an empty title; the thumbnail is
                    // loaded into the player's thumbImageView when a picture URL exists.
                    mVideoController.setUp(mEvent.content.video, "");
                    if(!TextUtils.isEmpty(mEvent.content.picture))
                        ImageLoader.getInstance().displayImage(mEvent.content.picture,mVideoController.thumbImageView);

                    break;
                default:
                    break;
            }
        }
        // Text is trimmed for display. Which view gets it follows the same picture test used in
        // initEventViews to create the views.
        if(!TextUtils.isEmpty(mEvent.content.text)){
           if(!TextUtils.isEmpty(mEvent.content.picture) ){
               contentTv.setText(mEvent.content.text.trim());
           }else{
               otherTv.setText(mEvent.content.text.trim());
           }
        }
        // Text views are hidden (GONE) when the event has no text, and shown otherwise.
        if(!TextUtils.isEmpty(mEvent.content.picture) ){
            contentTv.setVisibility(TextUtils.isEmpty(mEvent.content.text)?View.GONE:View.VISIBLE);
        }else{
            otherTv.setVisibility(TextUtils.isEmpty(mEvent.content.text)?View.GONE:View.VISIBLE);
        }
        // The count text appears only for more than five praises: 5 praises hide it, 6 show "6次赞".
        if(mEvent.thumbs==null||mEvent.thumbs.size()<=5){
            mPraiseCountTv.setVisibility(View.INVISIBLE);
        }else{
            mPraiseCountTv.setVisibility(View.VISIBLE);
            mPraiseCountTv.setText(mEvent.thumbs.size()+"次赞");

        }
        // The praise icon follows is_thumber, which the click handler below flips.
        if(mEvent.is_thumber){
            Glide.with(mPraiseIv.getContext()).load(R.drawable.squre_praised).into(mPraiseIv);
        }else{
            Glide.with(mPraiseIv.getContext()).load(R.drawable.squre_praise).into(mPraiseIv);

        }
        mPraiseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Taps within 700 ms of the last accepted tap are ignored. A tap at 1000 ms
                // followed by one at 1500 ms does nothing the second time; a tap at 1700 ms goes
                // through.
                if(System.currentTimeMillis()-mLasttime>=700){
                    mLasttime = System.currentTimeMillis();
                    if(mEvent.is_thumber){
                        // A praised event sends "0" and calls deleteFavort; an unpraised one sends
                        // "1" and calls addFavort. The user fields come from mUserInfo indexes 0,
                        // 2, 4 and 9.
                        PraiseEvent praiseEvent = new PraiseEvent(mUserInfo[1],mEvent.id,"0");
                        praiseEvent.userName =  mUserInfo[0];
                        praiseEvent.portrait =  mUserInfo[2];
                        praiseEvent.carNum =  mUserInfo[4];
                        praiseEvent.gender =  mUserInfo[9];
                        mDetailPresenter.deleteFavort(praiseEvent);
                    }else{
                        PraiseEvent praiseEvent = new PraiseEvent(mUserInfo[1],mEvent.id,"1");
                        praiseEvent.userName =  mUserInfo[0];
                        praiseEvent.portrait =  mUserInfo[2];
                        praiseEvent.carNum =  mUserInfo[4];
                        praiseEvent.gender =  mUserInfo[9];
                        mDetailPresenter.addFavort(praiseEvent);

                    }
                    // Flipped at once after the request is handed to the presenter, not in
                    // update2AddFavorite or update2DeleteFavort. The icon is reloaded from this
                    // value in those callbacks.
                    mEvent.is_thumber = !mEvent.is_thumber;
                }

            }
        });
        // A null list is replaced with an empty one so update2AddFavorite can add to it later; in
        // that case the visibility is left as the layout sets it.
        if(mEvent.thumbs==null){
            mEvent.thumbs = new ArrayList<>();
        }else{
            if(mEvent.thumbs.size()>0){
                mPraiseLists.setVisibility(View.VISIBLE);
            }else{
                mPraiseLists.setVisibility(View.VISIBLE);
            }
        }
        // The praise avatars scroll horizontally, and a new adapter is made on every bind.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mPraiseLists.setLayoutManager(layoutManager);
        mSqurePraiseAdapter = new SqurePraiseAdapter(getApplicationContext());
        mPraiseLists.setAdapter(mSqurePraiseAdapter);

        // The adapter gets mEvent.thumbs itself, so update2AddFavorite and update2DeleteFavort
        // change its data in place and only need notifyDataSetChanged.
        mSqurePraiseAdapter.setDatas(mEvent.thumbs);
        mSqurePraiseAdapter.notifyDataSetChanged();
        if(mEvent.feedbacks==null){
            mEvent.feedbacks = new ArrayList<>();
        }else{
            if(mEvent.feedbacks.size()>0){
                mCommentList.setVisibility(View.VISIBLE);
            }else{
                mCommentList.setVisibility(View.VISIBLE);
            }
        }
        // answer_name is blanked when the target is the event's author or the commenter
        // themselves. This changes the beans in place, and the comment adapter receives them with
        // an empty name.
        for(int i = 0;i<mEvent.feedbacks.size();i++){
            EventReplyBean eventReplyBean = mEvent.feedbacks.get(i);
            if(TextUtils.equals(mEvent.source.name,eventReplyBean.answer_name)||TextUtils.equals(eventReplyBean.user_name,eventReplyBean.answer_name))
                eventReplyBean.answer_name = "";
        }
        // As with thumbs, the adapter holds mEvent.feedbacks, so update2AddComment only has to
        // append and notify.
        mDetailCommentAdapter.setDatas(mEvent.feedbacks);

        mDetailCommentAdapter.notifyDataSetChanged();

        mCommentList.setOnItemClick(new DetailCommentListView.OnItemClickListener() {
            @Override
            public void onItemClick(int commentPosition) {
                EventReplyBean eventReplyBean = mEvent.feedbacks.get(commentPosition);


                // Tapping one's own comment, matched by user name, only shows a toast; no reply
                // target is set.
                if (TextUtils.equals(mUserInfo[0], eventReplyBean.user_name)) {
                    Toast.makeText(getApplicationContext(), "自己跟自己说话有意思吗", Toast.LENGTH_SHORT).show();
                } else {
                    // A reply target records the tapped comment's position and its author's phone,
                    // name and vehicle as the answer fields; showEditTextBody then opens the
                    // editor.
                    if (mDetailPresenter != null) {
                        mConfig = new DetailCommentConfig();
                        mConfig.eventId = mEvent.id;
                        mConfig.commentPosition = commentPosition;
                        mConfig.commentType = DetailCommentConfig.Type.REPLY;
                        mConfig.phone = mUserInfo[1];
                        mConfig.user_name = mUserInfo[0];
                        mConfig.user_vehicle = mUserInfo[4];
                        mConfig.answer = eventReplyBean.phone;
                        mConfig.answer_name = eventReplyBean.user_name;
                        mConfig.answer_vehicle = eventReplyBean.user_vehicle;
                        mDetailPresenter.showEditTextBody(mConfig);

                    }

                }

            }
        });

        // Tapping the input bar starts a public comment to the event's author and uses the same
        // 700 ms debounce as the praise button.
        mCommontAddRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(System.currentTimeMillis()-mLasttime>=700){
                    mLasttime = System.currentTimeMillis();
                    if(mDetailPresenter!=null){
                        // toggleSoftInput flips the keyboard state, so it shows the keyboard when
                        // hidden and hides it when shown.
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        mConfig = new DetailCommentConfig();
                        mConfig.eventId = mEvent.id;
                        mConfig.commentPosition = 0;
                        mConfig.commentType = DetailCommentConfig.Type.PUBLIC;
                        mConfig.phone = mUserInfo[1];
                        mConfig.user_name = mUserInfo[0];
                        mConfig.user_vehicle = mUserInfo[4];
                        mConfig.answer = mEvent.source.phone;
                        mConfig.answer_name = mEvent.source.name;
                        mConfig.answer_vehicle = mEvent.source.source_vehicle;
                        // answer_name was just set to mEvent.source.name, so this test always
                        // holds and a public comment always ends up with an empty answer_name.
                        if(TextUtils.equals(mConfig.answer_name,mEvent.source.name)){
                            mConfig.answer_name = "";
                        }



                        mDetailPresenter.showEditTextBody(mConfig);
                    }
                }

            }
        });

        // An empty or whitespace-only box does not send; it sets up a public comment and opens the
        // editor instead.
        mCommontPublishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(mCommontAddEt.getText().toString().trim())) {
                    if(mDetailPresenter!=null){
                        mConfig = new DetailCommentConfig();
                        mConfig.eventId = mEvent.id;
                        mConfig.commentPosition = 0;
                        mConfig.commentType = DetailCommentConfig.Type.PUBLIC;
                        mConfig.phone = mUserInfo[1];
                        mConfig.user_name = mUserInfo[0];
                        mConfig.user_vehicle = mUserInfo[4];
                        mConfig.answer = mEvent.source.phone;
                        mConfig.answer_name = mEvent.source.name;
                        mConfig.answer_vehicle = mEvent.source.source_vehicle;
                        if(TextUtils.equals(mConfig.answer_name,mEvent.source.name)){
                            mConfig.answer_name = "";
                        }
                        mDetailPresenter.showEditTextBody(mConfig);
                    }

                } else {
                    // A config already held, such as a reply target from a comment tap, is kept;
                    // only when none exists is a public comment built.
                    if(mConfig==null){
                            mConfig = new DetailCommentConfig();
                            mConfig.eventId = mEvent.id;
                            mConfig.commentPosition = 0;
                            mConfig.commentType = DetailCommentConfig.Type.PUBLIC;
                            mConfig.phone = mUserInfo[1];
                            mConfig.user_name = mUserInfo[0];
                            mConfig.user_vehicle = mUserInfo[4];
                            mConfig.answer = mEvent.source.phone;
                            mConfig.answer_name = mEvent.source.name;
                            mConfig.answer_vehicle = mEvent.source.source_vehicle;
                        if(TextUtils.equals(mConfig.answer_name,mEvent.source.name)){
                            mConfig.answer_name = "";
                        }
                    }
                    // The content is trimmed; "  hi  " is sent as "hi".
                    mConfig.content =  mCommontAddEt.getText().toString().trim();
                    // Disabled until update2AddComment enables it again, so repeated taps do not
                    // send the same comment twice.
                    mCommontPublishBtn.setEnabled(false);

                    mDetailPresenter.addComment(mConfig,mCommontPublishBtn);
                    showLoading("回复");

                }
            }
        });

    }
    private void getEventBean(int eventId) {
    }
    /**
     * EventBus回调方法
     *
     * @param event
     */
    @Subscribe
    public void onEventMainThread(HideLoadingEvent event) {
        // The spinner stops one second after the event arrives, through a Handler on the calling
        // thread's looper.
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                hideLoading();
            }

        };
        handler.postDelayed(runnable, 1000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases all JCVideoPlayer players whenever the screen is paused.
        JCVideoPlayer.releaseAllVideos();
    }
    @Override
    protected boolean showActionBar() {
        return true;
    }

    @Override
    protected void setTitle() {
        super.setTitle();
        mTitle.setText("详情");
    }

    @Override
    protected void setLeftView() {
        mLeftImageView = (ImageView) findViewById(R.id.left);
        mLeftImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_back_white_24dp));
        mLeftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands back the position and the current event, with any praise and comment
                // changes, the same way onBackPressed does.
                Intent intentResult = new Intent();
                intentResult.putExtra("position", mPosition);
                intentResult.putExtra("event", mEvent);
                setResult(RESULT_OK, intentResult);
                if (imm.isActive() && mCommontAddEt != null)
                    imm.hideSoftInputFromWindow(mCommontAddEt.getWindowToken(),0);//隐藏输入法

                finish();
            }
        });
    }

    @Override
    protected void setRightView() {
        mRightImageView = (ImageView) findViewById(R.id.right);
        mRightImageView.setVisibility(View.VISIBLE);
        mRightImageView.setImageResource(R.drawable.ic_share_white_24dp);
        mRightImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the current event; the "squre" tag is passed whatever tag this screen was
                // opened with.
                SqureShareActivity.show(SqureDetailActivity.this, "squre", mEvent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 取消订阅
        BusProvider.getInstance().unregister(this);
    }
    /**
     * 将触摸事件交给手势检测器，滑动时收起输入法
     * @param ev
     * @return
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
         // Every touch goes to the gesture detector first so vertical drags can hide the keyboard.
         // Null means the event views were not built yet.
         if (mGestureDetector != null)
             mGestureDetector.onTouchEvent(ev);

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        // Returns RESULT_OK with the position and current event so the caller can update its copy.
        Intent intentResult = new Intent();
        intentResult.putExtra("position", mPosition);
        intentResult.putExtra("event", mEvent);
        setResult(RESULT_OK, intentResult);
        super.onBackPressed();
    }

    @Override
    public void update2loadData(int loadType, SqureSpitInfo info) {

    }

    /**
     * Replaces the event and recomputes viewType but does not rebuild or rebind the views.
     */
    @Override
    public void update2loadEventData(EventBean bean) {
        mEvent = bean;
        viewType = TextUtils.isEmpty(mEvent.content.video)?TYPE_IMAGE:TYPE_VIDEO;




    }

    @Override
    public void update2AddFavorite(EventThumbBean eventThumbBean) {
        // Reversing, appending and reversing again puts the new praise at the front: [A, B]
        // becomes [B, A], then [B, A, C], then [C, A, B]. A null thumbs list would fail here, but
        // bindEvent replaces null with an empty list.
        Collections.reverse(mEvent.thumbs);
        mEvent.thumbs.add(eventThumbBean);
        // Same threshold as bindEvent: the count shows only above five praises.
        if(mEvent.thumbs.size()<=5){
            mPraiseCountTv.setVisibility(View.INVISIBLE);
        }else{
            mPraiseCountTv.setVisibility(View.VISIBLE);
            mPraiseCountTv.setText(mEvent.thumbs.size()+"次赞");

        }
        if(mEvent.is_thumber){
            Glide.with(mPraiseIv.getContext()).load(R.drawable.squre_praised).into(mPraiseIv);
        }else{
            Glide.with(mPraiseIv.getContext()).load(R.drawable.squre_praise).into(mPraiseIv);

        }
        Collections.reverse(mEvent.thumbs);

        mSqurePraiseAdapter.notifyDataSetChanged();


    }

    @Override
    public void update2DeleteFavort(EventThumbBean eventThumbBean) {
        // Removes only the first praise whose phone matches, then stops; if none matches, nothing
        // changes.
        for (int i = 0; i < mEvent.thumbs.size(); i++) {
            if (TextUtils.equals(eventThumbBean.phone, mEvent.thumbs.get(i).phone)) {
                mEvent.thumbs.remove(i);
                mSqurePraiseAdapter.notifyDataSetChanged();
                if(mEvent.thumbs.size()<=5){
                    mPraiseCountTv.setVisibility(View.INVISIBLE);
                }else{
                    mPraiseCountTv.setVisibility(View.VISIBLE);
                    mPraiseCountTv.setText(mEvent.thumbs.size()+"次赞");

                }
                if(mEvent.is_thumber){
                    Glide.with(mPraiseIv.getContext()).load(R.drawable.squre_praised).into(mPraiseIv);
                }else{
                    Glide.with(mPraiseIv.getContext()).load(R.drawable.squre_praise).into(mPraiseIv);

                }
                break;
            }
        }


    }

    /**
     * A null config still resets the input; only a non-null one appends a new comment built from
     * its sender, content and answer fields.
     */
    @Override
    public void update2AddComment(DetailCommentConfig commentConfig) {
        if(commentConfig!=null){
            // Adds the comment to the end of mEvent.feedbacks, the list the comment adapter shows.
            EventReplyBean addItem = new EventReplyBean(commentConfig.phone, commentConfig.user_name, commentConfig.user_vehicle, commentConfig.content, commentConfig.answer,commentConfig.answer_name,commentConfig.answer_vehicle);
            mEvent.feedbacks.add(addItem);
            mDetailCommentAdapter.notifyDataSetChanged();
        }
        // Resets the editor to its idle state: the text is cleared, the hint goes back to "说点什么吧"
        // and the keyboard is hidden.
        mCommontAddEt.setText("");
        mCommontAddEt.setHint("说点什么吧");
        imm.hideSoftInputFromWindow(mCommontAddEt.getWindowToken(),0);//隐藏输入法

        hideLoading();
        // Shrinks the input bar back to height_80px, undoing the WRAP_CONTENT set when the editor
        // opened.
        ViewGroup.LayoutParams layoutParams = mCommontAddRl.getLayoutParams();
        layoutParams.height =  getResources().getDimensionPixelSize(R.dimen.height_80px);
        mCommontAddRl.setLayoutParams(layoutParams);
        imm.restartInput(mCommontAddEt);
        // Enables the publish button again after it was disabled before addComment.
        mCommontPublishBtn.setEnabled(true);
        //隐藏后移动到最底端
        Handler handler = new Handler();

        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                mRootScrollView.fullScroll(ScrollView.FOCUS_DOWN);

            }

        };

        // The scroll to the bottom is posted 800 ms later instead of running at once, after the
        // bar has been shrunk and the keyboard hidden.
        handler.postDelayed(runnable, 800);




    }



    @Override
    public void update2DeleteComment(int circlePosition, String commentId) {

    }

    @Override
    public void update2DeleteCircle(String circleId) {

    }

    /**
     * Opens the editor for the target in commentConfig: it toggles the keyboard, focuses the text
     * box and sets the hint to "回复" plus answer_name and ":", which is "回复:" for a public comment
     * with an empty name.
     */
    @Override
    public void updateEditTextBodyVisible(final DetailCommentConfig commentConfig) {

        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        mCommontAddEt.setFocusable(true);
        mCommontAddEt.setFocusableInTouchMode(true);
        mCommontAddEt.requestFocus();
        // For blank text the cursor goes to the trimmed length, which is 0; "  " puts it at 0.
        // Otherwise it goes to the end of the full untrimmed text.
        if(TextUtils.isEmpty(mCommontAddEt.getText().toString().trim())){
            mCommontAddEt.setSelection(mCommontAddEt.getText().toString().trim().length());

        }else {
            mCommontAddEt.setSelection(mCommontAddEt.getText().length());
        }
        mCommontAddEt.setHint("回复" + commentConfig.answer_name + ":");

        // Grows the input bar to WRAP_CONTENT only while the input method is active; the scroll
        // gesture and update2AddComment set it back to height_80px.
        if (imm.isActive()) {
            ViewGroup.LayoutParams layoutParams = mCommontAddRl.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            mCommontAddRl.setLayoutParams(layoutParams);
        }
    }

    /**
     * Only starts the spinner; msg is not shown anywhere.
     */
    @Override
    public void showLoading(String msg) {
            mRotateLoading.start();
    }

    @Override
    public void hideLoading() {
            mRotateLoading.stop();

    }

    @Override
    public void showError(String errorMsg) {

    }

}
