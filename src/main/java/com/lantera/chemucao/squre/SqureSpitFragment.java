/*
 * Shows a scrolling feed of events with pull-to-refresh and load-more, loading pages through
 * SqureSpitPresenter and merging each result into the SqureSpitAdapter's list. Official events
 * (flag "cmc") are kept at the head of the list, and mOfficialEventCount marks where other new
 * events are inserted. The presenter calls back into the update2* methods after praise and comment
 * actions to patch the affected row and the comment box. The fragment also tracks scroll distances
 * to release videos, hide the soft keyboard and reset the reply box. It registers on the Otto bus
 * so that refresh, hide-loading and hide-keyboard events can reach it.
 */
package com.lantera.chemucao.squre;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lantera.chemucao.R;
import com.lantera.chemucao.events.BusProvider;
import com.lantera.chemucao.events.HideLoadingEvent;
import com.lantera.chemucao.events.HideSqureSoftKeyBoard;
import com.lantera.chemucao.squre.adapter.CommentAdapter;
import com.lantera.chemucao.squre.adapter.SqurePraiseAdapter;
import com.lantera.chemucao.squre.adapter.SqureSpitAdapter;
import com.lantera.chemucao.squre.bean.CommentConfig;
import com.lantera.chemucao.squre.bean.EventBean;
import com.lantera.chemucao.squre.bean.EventReplyBean;
import com.lantera.chemucao.squre.bean.EventThumbBean;
import com.lantera.chemucao.squre.bean.SqureSpitInfo;
import com.lantera.chemucao.squre.mvp.presenter.SqureSpitPresenter;
import com.lantera.chemucao.squre.mvp.view.ISqureSpitView;
import com.lantera.chemucao.squre.utils.CommonUtils;
import com.lantera.chemucao.squre.widgets.CommentListView;
import com.lantera.chemucao.squre.widgets.TitleBar;
import com.lantera.chemucao.utils.LogUtils;
import com.lantera.chemucao.utils.MethodsUtils;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.squareup.otto.Subscribe;
import com.victor.loading.rotate.RotateLoading;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.Collections;
import java.util.List;

/**
 * 车友广场子fragment
 */
public class SqureSpitFragment  extends Fragment implements ISqureSpitView {

    private SuperRecyclerView recyclerView;
    private TitleBar titleBar;

    protected static final String TAG = SqureSpitFragment.class.getSimpleName();

    private SqureSpitAdapter mAdapter;
    private LinearLayoutManager layoutManager;

    private SqureSpitPresenter mPresenter;

    private RotateLoading mLoadingRl;


    /**
     * Request code matched in onActivityResult; the detail screen must return RESULT_OK with an
     * "event" extra and a "position" extra.
     */
    public final static int REQUST_DETAIL = 0;


    /**
     * Load types are passed to the presenter and handed back to update2loadData, where
     * TYPE_PULLREFRESH merges new events at the head and TYPE_UPLOADREFRESH appends them at the
     * tail.
     */
    public final static int TYPE_PULLREFRESH = 0x1;
    public final static int TYPE_UPLOADREFRESH = 0x2;

    private RelativeLayout mRootView;
    private RelativeLayout bodyLayout;
    private InputMethodManager imm;
    //是否正在加载调用接口数据
    public static boolean IsLoadingData = false;
    //是否从详情页面返回
    private boolean isFromDetail = false;

    // 详情页返回的事件及其在列表中的位置
    private EventBean mEventBean;
    /**
     * Index in the adapter list of the event returned by the detail screen; it defaults to 0 when
     * the extra is absent.
     */
    private int mPosition;

    private LinearLayout mEditTextBody;
    private EditText mEditText;
    private Button sendIv;
    /**
     * Config from the latest updateNewEditTextBodyVisible call, read by the global layout listener
     * to scroll the commented item above the keyboard.
     */
    private CommentConfig mCommentConfig;

    private int mCurrentKeyboardH; // 软键盘的高度
    private int mScreenHeight; //屏幕高度
    private int mEditTextBodyHeight; //发表评论或者回复的框的高度
    private int mSelectCircleItemH; // 选中的item的高度

    private int mSelectCommentItemOffset; // 选中的CommentItem底部据于当前SuperRecyclerView底部的偏移量
    /**
     * Net signed scroll since the keyboard was last hidden; once it passes 300 px while a view has
     * focus, the keyboard is hidden and this resets to 0.
     */
    private int mCount = 0;
    /**
     * Net scroll since videos were last released; it resets once it passes a third of
     * mScreenHeight.
     */
    private int mVideoScrollDis = 0;
    /**
     * Net scroll since the reply box was last cleared; it resets once it passes a full
     * mScreenHeight.
     */
    private int mScrollDis = 0;
    private boolean isNeedAdd = false;// 是否为收到刷新事件后的新增数据加载
    private int mScrollState = 0;// 滑动状态
    /**
     * The first mOfficialEventCount entries of the adapter list are taken to be official events,
     * so this is also the index where new non-official events are inserted.
     */
    private int mOfficialEventCount = 0;// 置顶的官方事件数量
    private String mEventId;// 刷新事件携带的新增事件Id

    // 当前回复所用的评论框和输入框
    private LinearLayout mCommentRl;
    /**
     * Reply box and its EditText are stored by updateEditTextBodyVisible and stay null until the
     * first reply; the scroll listener and update2AddComment restore their fixed heights.
     */
    private EditText mEditTextRepley;
    private WindowManager mWindowManager;// 用于获取屏幕的宽高

    // 最近一次加载返回的数据
    private SqureSpitInfo mSqureSpitInfo;
    private int mScreenWidth;

    /**
     * Only inflates the layout; views are looked up later through getView(), which is non-null
     * only after this returns.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtils.d("SqureSpitFragment", "SqureSpitFragment:onCreateView");
        return inflater.inflate(R.layout.fragment_squre_spit, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtils.d("SqureSpitFragment", "SqureSpitFragment:onViewCreated");
        // Bus registration here is paired with unregister in onDestroyView.
        BusProvider.getInstance().register(this);
        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // 获取屏幕的宽度
        mWindowManager = (WindowManager) getActivity()
                .getSystemService(Context.WINDOW_SERVICE);
        mScreenWidth = mWindowManager.getDefaultDisplay().getWidth();
        mScreenHeight = mWindowManager.getDefaultDisplay().getHeight();
        // The presenter is attached before initView, because initView hands it to the adapter and
        // starts the first load with it.
        mPresenter = new SqureSpitPresenter();
        mPresenter.attachView(this);
        initView();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        LogUtils.d("SqureSpitFragment", "SqureSpitFragment:onActivityCreated");
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * 初始化视图并加载数据
     */
    @SuppressLint({"ClickableViewAccessibility", "InlinedApi"})
    private void initView() {
        // Needs getView() to be non-null, so this must run from onViewCreated or later.
        mRootView = (RelativeLayout) getView().findViewById(R.id.rl_squre_spit_root);
        mLoadingRl = (RotateLoading) getView().findViewById(R.id.rotateloading);
        // The spinner is stopped by hideLoading, either directly in update2loadData or one second
        // after a HideLoadingEvent.
        showLoading("第一次进入时加载");
        recyclerView = (SuperRecyclerView) getView().findViewById(R.id.recyclerView);

        recyclerView.setRefreshingColorResources(R.color.talk_title, R.color.talk_title, R.color.talk_title,
                R.color.talk_title);

        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        // The adapter gets the fragment and the presenter, so row actions such as praise and
        // comment go to the presenter, which reports back through the update2* methods here.
        mAdapter = new SqureSpitAdapter(getActivity(), SqureSpitFragment.this);
        mAdapter.setCirclePresenter(mPresenter);
        recyclerView.setAdapter(mAdapter);

        recyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Playing videos are released first, then the load starts after 2000 ms; isNeedAdd
                // is cleared so the result is merged as an ordinary refresh, not as a post-event
                // insertion.
                JCVideoPlayer.releaseAllVideos();
                // 获取最新的数据
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isNeedAdd = false;
                        IsLoadingData = true;
                        mPresenter.loadData(TYPE_PULLREFRESH, mSqureSpitInfo, mLoadingRl);
                        recyclerView.setRefreshing(true);
                    }
                }, 2000);
            }
        });

        recyclerView.setupMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                JCVideoPlayer.releaseAllVideos();
                // 获取更多的数据
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        IsLoadingData = true;
                        // The last response is passed back to the presenter; on the first load it
                        // is still null.
                        mPresenter.loadData(TYPE_UPLOADREFRESH, mSqureSpitInfo, mLoadingRl);
                    }
                }, 2000);
            }
        }, 1); // 设置提前加载更多的事件量 这里为1

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                mScrollState = newState;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // All three counters add the signed dy, so scrolling down and back up cancels out;
                // with mScreenHeight 1920, videos are released once the net scroll goes past 640
                // px in either direction.
                mCount = mCount + dy;
                mVideoScrollDis = mVideoScrollDis + dy;
                mScrollDis = mScrollDis + dy;
                if (Math.abs(mVideoScrollDis) > mScreenHeight / 3) {
                    JCVideoPlayer.releaseAllVideos();
                    mVideoScrollDis = 0;
                }

                // 手动滑动SuperRecyclerView时隐藏键盘并还原输入框布局
                if (getActivity().getCurrentFocus() != null && Math.abs(mCount) > 300) {
                    if (mCommentRl != null && mEditTextRepley != null) {
                        // Restores the fixed 80px/68px dimens, undoing the WRAP_CONTENT heights
                        // set in updateEditTextBodyVisible while typing.
                        ViewGroup.LayoutParams layoutParams = mCommentRl.getLayoutParams();
                        layoutParams.height = getResources().getDimensionPixelSize(R.dimen.height_80px);
                        mCommentRl.setLayoutParams(layoutParams);
                        ViewGroup.LayoutParams layoutParamsEdit = mEditTextRepley.getLayoutParams();
                        layoutParamsEdit.height = getResources().getDimensionPixelSize(R.dimen.height_68px);
                        mEditTextRepley.setLayoutParams(layoutParamsEdit);
                        mEditTextRepley.clearFocus();
                    }
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    mCount = 0;
                }

                // After more than a full screen of net scroll, any unsent reply text is dropped
                // and the default hint comes back.
                if (Math.abs(mScrollDis) > mScreenHeight && mEditTextRepley != null) {
                    mEditTextRepley.setText("");
                    mEditTextRepley.setHint("说点什么吧");
                    mScrollDis = 0;
                }
            }
        });

        // First load on entry, with mSqureSpitInfo still null; the result arrives in
        // update2loadData.
        IsLoadingData = true;
        mPresenter.loadData(TYPE_PULLREFRESH, mSqureSpitInfo, mLoadingRl);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds every row, so changes made while the fragment was paused show up.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.d("Squre", "onStop");
        // Stops any playing video once the fragment is no longer visible.
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUST_DETAIL && resultCode == Activity.RESULT_OK) {
            mEventBean = (EventBean) data.getSerializableExtra("event");
            mPosition = data.getIntExtra("position", 0);
            isFromDetail = true;
            // The returned event replaces its row only when the index is in range; with 10 items
            // and position 12 the list stays as it was, but it is still redrawn.
            if(mAdapter.getDatas().size() > mPosition){
                mAdapter.getDatas().set(mPosition, mEventBean);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void onEventMainThread(HideLoadingEvent event) {
        // The spinner is hidden 1000 ms after the event arrives, not at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hideLoading();
            }
        }, 1000);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the register call in onViewCreated, so events stop once the view is gone.
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Estimates the keyboard height from each layout pass and re-scrolls the commented item; for
     * example, a root height of 1920 with a visible frame from 72 to 1100 gives keyboardH = 1920 -
     * 1028 = 892.
     */
    private void setViewTreeObserver() {
        bodyLayout = (RelativeLayout) getView().findViewById(R.id.bodyLayout);
        ViewTreeObserver swipeRefreshLayoutVTO = bodyLayout.getViewTreeObserver();
        swipeRefreshLayoutVTO.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                bodyLayout.getWindowVisibleDisplayFrame(r);
                int statusBarH = getStatusBarHeight();//状态栏高度
                int screenH = bodyLayout.getRootView().getHeight();
                if (r.top != statusBarH) {
                    //沉浸式状态栏时r.top＝0，改用getStatusBarHeight获取的状态栏高度
                    r.top = statusBarH;
                }
                int keyboardH = screenH - (r.bottom - r.top);
                // Layout passes that leave the keyboard height unchanged return here, so the list
                // is re-scrolled only when the keyboard opens, closes or resizes.
                if (keyboardH == mCurrentKeyboardH) {
                    return;
                }
                mCurrentKeyboardH = keyboardH;
                mScreenHeight = screenH;
                if (recyclerView != null) {
                    if (mCommentConfig != null) {
                        // Puts the selected item at the offset from getListviewOffset, so its
                        // bottom sits just above the input box and the keyboard.
                        layoutManager.scrollToPositionWithOffset(mCommentConfig.circlePosition, getListviewOffset(mCommentConfig));
                    }
                }
            }
        });
    }

    /**
     * Reads the system "status_bar_height" dimen and returns 0 when the resource is not found.
     */
    private int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }


    @Override
    public void update2loadData(final int loadType, final SqureSpitInfo info) {
        // The spinner is stopped at once; the merge runs 300 ms later on the main thread, and
        // IsLoadingData is cleared 500 ms later even when info is null.
        hideLoading();
        if (info != null) {
            // Kept so the next load request can hand it back to the presenter.
            this.mSqureSpitInfo = info;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (loadType == TYPE_PULLREFRESH) {

                        // isNeedAdd comes from onReceiveRefreshEvent and is cleared only by a
                        // pull-to-refresh, so later TYPE_PULLREFRESH results also take this
                        // branch.
                        if (isNeedAdd) {
                            if (info.data != null && info.data.event != null && info.data.event.size() > 0) {
                                List<EventBean> eventList = info.data.event;
                                List<EventBean> datas = mAdapter.getDatas();
                                if (datas != null) {
                                    // Reversing first, then inserting each event at index 0 or at
                                    // mOfficialEventCount, keeps server order. For example,
                                    // [A,B,C] with no official events becomes [C,B,A], and
                                    // inserting C, B, A at 0 in turn gives [A,B,C,...]. The
                                    // reverse is done in place on info.data.event.
                                    Collections.reverse(eventList);
                                    //官方事件置顶，其余新数据插在官方事件之后
                                    for (EventBean eventBean : eventList) {
                                        // Duplicates are skipped by List.contains, so what counts
                                        // as a duplicate depends on EventBean.equals.
                                        if (!datas.contains(eventBean)) {
                                            if (!TextUtils.isEmpty(eventBean.flag)) {
                                                if (TextUtils.equals(eventBean.flag.toLowerCase(), "cmc")) {
                                                    // An official event goes to the very top and raises
                                                    // the count, so non-official events inserted after
                                                    // it land below all official ones.
                                                    datas.add(0, eventBean);
                                                    ++mOfficialEventCount;
                                                } else {
                                                    datas.add(mOfficialEventCount, eventBean);
                                                }
                                            } else {
                                                datas.add(mOfficialEventCount, eventBean);
                                            }
                                        }
                                    }
                                } else {
                                    // With no adapter list yet, the response list is used as is
                                    // and mOfficialEventCount is left unchanged.
                                    mAdapter.setDatas(eventList);
                                }
                                mAdapter.notifyDataSetChanged();
                                // Scrolls to the event whose id matches the one carried by the
                                // refresh event; without an id, it scrolls to the first position
                                // after the official events.
                                if (!TextUtils.isEmpty(mEventId)) {
                                    List<EventBean> squreDatas = mAdapter.getDatas();
                                    Integer.parseInt(mEventId);
                                    for (int i = 0; i < squreDatas.size(); i++) {
                                        EventBean eventBean = squreDatas.get(i);
                                        if (TextUtils.equals(eventBean.id, mEventId)) {
                                            LogUtils.d(TAG, "新增吐槽滑动位置:" + i + ",EventId:" + mEventId);
                                            recyclerView.getRecyclerView().smoothScrollToPosition(i);
                                            break;
                                        }
                                    }
                                } else {
                                    LogUtils.d(TAG, "新增吐槽滑动位置,mOfficialEventCount:" + mOfficialEventCount);
                                    recyclerView.getRecyclerView().smoothScrollToPosition(mOfficialEventCount);
                                }
                            }
                        } else {
                            if (info.data != null && info.data.event != null && info.data.event.size() > 0) {
                                List<EventBean> eventList = info.data.event;
                                List<EventBean> datas = mAdapter.getDatas();
                                // An empty or missing list is treated as a first load: the
                                // response replaces it, and the official count comes from
                                // cmc_list_t_total rather than from counting "cmc" flags.
                                if (datas != null && datas.size() > 0) {
                                    Collections.reverse(eventList);
                                    //官方事件置顶，其余新数据插在官方事件之后
                                    for (EventBean eventBean : eventList) {
                                        if (!datas.contains(eventBean)) {
                                            if (!TextUtils.isEmpty(eventBean.flag)) {
                                                if (TextUtils.equals(eventBean.flag.toLowerCase(), "cmc")) {
                                                    datas.add(0, eventBean);
                                                    ++mOfficialEventCount;
                                                } else {
                                                    datas.add(mOfficialEventCount, eventBean);
                                                }
                                            } else {
                                                datas.add(mOfficialEventCount, eventBean);
                                            }
                                        }
                                    }
                                } else {
                                    mOfficialEventCount = info.data.cmc_list_t_total;
                                    mAdapter.setDatas(eventList);
                                }
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    } else if (loadType == TYPE_UPLOADREFRESH) {
                        // A null event list does nothing, and an empty one shows the "no more
                        // data" toast.
                        if (info.data != null && info.data.event != null) {
                            List<EventBean> eventList = info.data.event;
                            if (eventList.size() > 0) {
                                // New pages are appended in server order at the end, after any
                                // official events at the head, skipping events already listed.
                                eventList.removeAll(mAdapter.getDatas());
                                mAdapter.getDatas().addAll(eventList);
                                mAdapter.notifyDataSetChanged();
                            } else {
                                //提示没有更多数据
                                MethodsUtils.showToast("没有更多数据了", false);
                            }
                        }

                    }
                    // Runs for every load type, including the branches above that changed nothing.
                    mAdapter.notifyDataSetChanged();
                }
            }, 300);
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                IsLoadingData = false;
            }
        }, 500);
    }

    @Override
    public void update2AddFavorite(int position, SqurePraiseAdapter adapter, EventThumbBean thumb, ImageView imageView, TextView textView) {
        // A null thumb does nothing, which leaves the spinner running and
        // SqureSpitAdapter.mPraising unchanged.
        if (thumb != null) {
            EventBean mEvent = mAdapter.getDatas().get(position);
            // Reverse, add and reverse puts the new thumb first: [a,b] becomes [b,a], then
            // [b,a,t], then [t,a,b].
            Collections.reverse(mEvent.thumbs);
            mEvent.thumbs.add(thumb);
            Collections.reverse(mEvent.thumbs);
            // The count label appears only above five thumbs; six thumbs shows "6次赞".
            if(mEvent.thumbs.size() <= 5){
                textView.setVisibility(View.INVISIBLE);
            }else{
                textView.setVisibility(View.VISIBLE);
                textView.setText(mEvent.thumbs.size() + "次赞");
            }
            mEvent.is_thumber = true;
            if(mEvent.is_thumber){
                Glide.with(imageView.getContext()).load(R.drawable.squre_praised).into(imageView);
            }else{
                Glide.with(imageView.getContext()).load(R.drawable.squre_praise).into(imageView);
            }

            adapter.notifyDataSetChanged();
            // The adapter's praising flag is reset here on success and by the model on failure.
            SqureSpitAdapter.mPraising = false;
            hideLoading();
        }
    }

    @Override
    public void update2DeleteFavort(int circlePosition, SqurePraiseAdapter adapter, EventThumbBean thumb, ImageView imageView, TextView textView) {
        // Every thumb whose phone matches thumb.phone is removed, and after each removal the label
        // and icon are refreshed the same way as in update2AddFavorite; thumb must be non-null.
        EventBean mEvent = mAdapter.getDatas().get(circlePosition);
        mEvent.is_thumber = false;
        for (int i = 0; i < mEvent.thumbs.size(); i++) {
            if (TextUtils.equals(thumb.phone, mEvent.thumbs.get(i).phone)) {
                mEvent.thumbs.remove(i);
                adapter.notifyDataSetChanged();
                if(mEvent.thumbs.size() <= 5){
                    textView.setVisibility(View.INVISIBLE);
                }else{
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(mEvent.thumbs.size() + "次赞");
                }
                if(mEvent.is_thumber){
                    Glide.with(imageView.getContext()).load(R.drawable.squre_praised).into(imageView);
                }else{
                    Glide.with(imageView.getContext()).load(R.drawable.squre_praise).into(imageView);
                }
            }
        }
        // Runs whether or not a matching thumb was found.
        hideLoading();
    }

    @Override
    public void update2DeleteComment(int circlePosition, String commentId) {


    }


    /**
     * Needs updateEditTextBodyVisible to have run first, because mCommentRl and mEditTextRepley
     * are dereferenced below without null checks.
     */
    @Override
    public void update2AddComment(final int circlePosition, final EditText editText, CommentAdapter adapter, CommentConfig commentConfig, TextView moreTextView, ViewGroup relativeLayout, final SqureSpitAdapter.SqureSpitViewHolder holder) {
        if (commentConfig != null) {
            EventBean event = mAdapter.getDatas().get(commentConfig.circlePosition);
            // The reply is built from the fields of commentConfig and appended to the event at
            // commentConfig.circlePosition, not at circlePosition.
            EventReplyBean eventReplyBean = new EventReplyBean(commentConfig.phone, commentConfig.user_name, commentConfig.user_vehicle, commentConfig.content, commentConfig.answer, commentConfig.answer_name, commentConfig.answer_vehicle);
            event.feedbacks.add(eventReplyBean);
            adapter.notifyDataSetChanged();
            // The "more" link is shown once the event has three or more feedbacks.
            if (event.feedbacks.size() < 3) {
                moreTextView.setVisibility(View.GONE);
            } else {
                moreTextView.setVisibility(View.VISIBLE);
            }
        }

        editText.setText("");
        editText.setHint("说点什么吧");
        editText.clearFocus();
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        hideLoading();
        // Re-enables the publish button, so the holder can post another comment.
        holder.mCommontPublishBtn.setEnabled(true);
        ViewGroup.LayoutParams layoutParams = mCommentRl.getLayoutParams();
        layoutParams.height = getResources().getDimensionPixelSize(R.dimen.height_80px);
        mCommentRl.setLayoutParams(layoutParams);
        ViewGroup.LayoutParams layoutParamsEdit = mEditTextRepley.getLayoutParams();
        layoutParamsEdit.height = getResources().getDimensionPixelSize(R.dimen.height_68px);
        mEditTextRepley.setLayoutParams(layoutParamsEdit);
        // Restarts the input connection for the reply box after its size changes.
        imm.restartInput(mCommentRl);
    }

    /**
     * Stores the box and the EditText for the later reset in update2AddComment and the scroll
     * listener, then toggles the soft keyboard and sets the hint to the name being answered.
     */
    @Override
    public void updateEditTextBodyVisible(int visibility, EditText editText, CommentConfig commentConfig, ViewGroup relativeLayout) {
        mCommentRl = (LinearLayout) relativeLayout;
        mEditTextRepley = editText;
        // 自动弹出软键盘
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        editText.setHint("回复" + commentConfig.answer_name + ":");

        // The cursor goes to the end when there is non-blank text, otherwise to position 0.
        if (!TextUtils.isEmpty(editText.getText().toString().trim())) {
            editText.setSelection(editText.getText().length());
        } else {
            editText.setSelection(0);
        }

        // While the input method is active for some view, both heights become WRAP_CONTENT so the
        // box can grow with multi-line text.
        if (imm.isActive()) {
            // 输入法激活时评论框和输入框高度随内容自适应
            ViewGroup.LayoutParams layoutParams = mCommentRl.getLayoutParams();
            ViewGroup.LayoutParams layoutParamsEdit = mEditTextRepley.getLayoutParams();
            layoutParamsEdit.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            mEditTextRepley.setLayoutParams(layoutParamsEdit);
            mCommentRl.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void updateNewEditTextBodyVisible(int visibility, CommentConfig commentConfig, EditText editText, ViewGroup relativeLayout) {
        // The config is stored and the row is measured before the keyboard opens, so the layout
        // listener can compute the scroll offset when the keyboard height changes.
        mCommentConfig = commentConfig;
        mEditTextBody = (LinearLayout) relativeLayout;
        mEditText = editText;
        mEditTextBody.setVisibility(visibility);
        measureCircleItemHighAndCommentItemOffset(commentConfig);
        if (View.VISIBLE == visibility) {
            mEditText.requestFocus();
            //弹出键盘
            CommonUtils.showSoftInput(mEditText.getContext(), mEditText);

        } else if (View.GONE == visibility) {
            //隐藏键盘
            CommonUtils.hideSoftInput(mEditText.getContext(), mEditText);
        }
    }

    /**
     * For example, with screen 1920, item 600, keyboard 800, box 100 and action bar 96 the offset
     * is 1920 - 600 - 800 - 100 - 96 = 324; for a REPLY with a comment offset of 150 it becomes
     * 474.
     */
    private int getListviewOffset(CommentConfig commentConfig) {
        if (commentConfig == null) {
            return 0;
        }
        //偏移量 = 屏幕高度 - 选中的item高度 -键盘高度 - 输入框高度 - 标题栏高度
        int extralSpace = getResources().getDimensionPixelSize(R.dimen.action_bar_height);
        int listviewOffset = mScreenHeight - mSelectCircleItemH - mCurrentKeyboardH
                - mEditTextBodyHeight - extralSpace;

        if (commentConfig.commentType == CommentConfig.Type.REPLY) {
            //回复评论的情况
            listviewOffset = listviewOffset + mSelectCommentItemOffset;
        }
        Log.i(TAG, "listviewOffset : " + listviewOffset);
        return listviewOffset;
    }


    private void measureCircleItemHighAndCommentItemOffset(CommentConfig commentConfig) {
        if (commentConfig == null)
            return;

        // Child views are indexed from the first visible row, so the item's child index is
        // circlePosition - firstPosition; if the item is off screen the method returns early and
        // keeps the earlier measurements.
        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        //只能返回当前可见区域（列表可滚动）的子项
        View selectCircleItem = layoutManager.getChildAt(commentConfig.circlePosition
                - firstPosition);

        if (selectCircleItem == null) {
            return;
        }
        mSelectCircleItemH = selectCircleItem.getHeight();

        CommentListView commentLv = (CommentListView) selectCircleItem.findViewById(R.id.commentList);
        if (commentLv == null) {
            return;
        }

        View selectCommentItem = commentLv.getChildAt(commentConfig.commentPosition);
        if (selectCommentItem != null) {
            //选择的commentItem距选择的CircleItem底部的距离
            mSelectCommentItemOffset = 0;

            View parentView = selectCommentItem;

            // Walks up from the comment row to the item view, adding at each level the gap between
            // the child's bottom and its parent's height. For example, a row ending at 200 in a
            // 260-high list that ends at 500 in a 540-high item gives 60 + 40 = 100.
            do {
                int subItemBottom = parentView.getBottom();
                parentView = (View) parentView.getParent();
                if (parentView != null) {
                    mSelectCommentItemOffset += (parentView.getHeight() - subItemBottom);
                }
            } while (parentView != null && parentView != selectCircleItem);
        }
    }

    @Override
    public void showLoading(String msg) {
        if (mLoadingRl != null) {
            LogUtils.d("Squre", "Loading显示了");
            mLoadingRl.start();
            mRootView.setClickable(false);
        }
    }

    @Override
    public void hideLoading() {
        if (mLoadingRl != null) {
            LogUtils.d("Squre", "Loading隐藏了");
            mLoadingRl.stop();
            mRootView.setClickable(true);
        }
    }

    @Override
    public void showError(String errorMsg) {

    }

    /**
     * Rounds half up: with density 2.625, 10 dp gives 26.25 + 0.5 = 26.75, which becomes 26.
     */
    public int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    @Subscribe
    public void onReceiveRefreshEvent(SqureSpitRefreshEvent refreshEvent) {
        // Marks the next pull-refresh result to go through the insertion path in update2loadData,
        // which then scrolls to mEventId.
        isNeedAdd = true;
        mEventId = refreshEvent.mEventId;
        Log.d("Squre", "onReceiveRefreshEvent");
        mPresenter.loadData(TYPE_PULLREFRESH, mSqureSpitInfo, mLoadingRl);
        showLoading("刷新-获取新的吐槽数据");
    }

    @Subscribe
    public void onReceiveHideKeyBoardEvent(HideSqureSoftKeyBoard event) {
        LogUtils.d("Squre", "收到了隐藏键盘事件");
        // Hides the keyboard only when the fragment is attached and a focused view with a window
        // token exists.
        if (imm != null && getActivity() != null && getActivity().getCurrentFocus() != null && getActivity().getCurrentFocus().getWindowToken() != null) {
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
