/*
 * Shows a list of users in a SuperRecyclerView whose items grow and shrink as the list scrolls.
 * Building the list waits on the global flag Variables.IsLoadCarDataSucc: mHandler polls it every
 * 200 ms and, once it is set, runs _initView, which wires the pull-refresh, load-more and scroll
 * listeners and asks the presenter for the first page. The presenter answers through
 * update2loadData, which stores the returned info as the cursor for the next request and then
 * replaces or extends the adapter's list. The fragment also listens on the shared bus for a
 * request to hide the soft keyboard.
 */
package com.lantera.chemucao.squre;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.lantera.chemucao.R;
import com.lantera.chemucao.Variables;
import com.lantera.chemucao.events.BusProvider;
import com.lantera.chemucao.events.HideSqureSoftKeyBoard;
import com.lantera.chemucao.squre.adapter.SqureGfsAdapter;
import com.lantera.chemucao.squre.bean.GfsUserBean;
import com.lantera.chemucao.squre.bean.SqureGfsInfo;
import com.lantera.chemucao.squre.mvp.presenter.SqureGfsPresenter;
import com.lantera.chemucao.squre.mvp.view.ISqureGfsView;
import com.lantera.chemucao.utils.LogUtils;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;
import com.squareup.otto.Subscribe;
import com.victor.loading.rotate.RotateLoading;

import java.util.List;

public class SqureGfsFragment extends Fragment implements ISqureGfsView {

    private SuperRecyclerView mRecyclerView;
    private SqureGfsAdapter mSqureGfsAdapter;
    private RotateLoading mLoading;
    private SqureGfsInfo mSqureGfsInfo;
    /**
     * Load-type codes passed to the presenter and given back to update2loadData: 1 replaces the
     * adapter's list and 2 appends to it.
     */
    public static final int TYPE_PULLREFRESH =1;
    public static final int TYPE_UPLOADREFRESH=2;
    /**
     * Difference between the max and normal item heights. For example, a screen 1080 px wide gives
     * 720 - 360 = 360.
     */
    private int  mDHeight;
    private float  item_max_font_size;
    private float  item_normal_font_size;
    private float  item_max_alpha;
    private float  item_normal_alpha;
    /**
     * font_size_d and alpha_d are each the max value minus the normal one. alpha_d sets how far a
     * mask's alpha moves per pixel scrolled.
     */
    private float  font_size_d;
    private float  alpha_d;
    private int item_max_height;
    private int item_normal_height;
    private SqureGfsPresenter mSqureGfsPresenter;

    private WindowManager mWindowManager;
    private int mScreenWidth;
    private int mScreenHeight;

    /**
     * Polls on the main looper. While the global load flag is false, it re-posts itself every 200
     * ms. Once the flag is true, it switches to the success message, which builds the list.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case GARAGE_DATABA_WRRITING:
                    LogUtils.d("Squre","GARAGE_DATABA_WRRITING");
                    if (Variables.IsLoadCarDataSucc){
                        mHandler.sendEmptyMessage(GARAGE_DATABA_WRRITING_SUCC);
                        // Clears any other queued poll so that no more polls fire after success.
                        mHandler.removeMessages(GARAGE_DATABA_WRRITING);
                    }else {
                        mHandler.sendEmptyMessageDelayed(GARAGE_DATABA_WRRITING,200);
                    }
                    break;
                case GARAGE_DATABA_WRRITING_SUCC:
                    LogUtils.d("Squre","GARAGE_DATABA_WRRITING_SUCC");
                    _initView();
                    break;
            }
        }
    };
    /**
     * Message codes for mHandler. They are compile-time constants, which lets them serve as case
     * labels in its switch.
     */
    private final int GARAGE_DATABA_WRRITING = 0;
    private final int GARAGE_DATABA_WRRITING_SUCC = 1;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_squre_gfs, container, false);
    }

    private int mCount = 0;
    private boolean isUpdate = false;
    private boolean isUpdateSucc = false;
    private int mCountWhile = 0;
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registering here lets onReceiveHideKeyBoardEvent receive posts on the shared bus.
        // onDestroy undoes this registration.
        BusProvider.getInstance().register(this);

        Bus bus = new Bus(ThreadEnforcer.ANY);
        bus.register(this);

        // The screen size must be read before initView, because the item heights are derived from
        // the width.
        mWindowManager = (WindowManager) getActivity().getSystemService(Context
                .WINDOW_SERVICE);
        mScreenWidth = mWindowManager.getDefaultDisplay().getWidth();
        mScreenHeight = mWindowManager.getDefaultDisplay().getHeight();
        // The presenter reports its results back through this view's update2loadData.
        mSqureGfsPresenter = new SqureGfsPresenter();
        mSqureGfsPresenter.attachView(this);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.d("Squre","onResume");
    }

    /**
     * The sizes are computed first because the scroll listener depends on them. The list itself is
     * built later by _initView. For example, width 1080 gives max height 720 and normal height
     * 360.
     */
    private void initView() {
        item_max_height = mScreenWidth*2/3;
        item_normal_height = item_max_height/2;
        mDHeight = item_max_height - item_normal_height;

        item_normal_font_size = getResources().getDimension(R.dimen.item_normal_font_size);
        item_max_font_size = getResources().getDimension(R.dimen.item_max_font_size);
        // getFraction with a base and parent base of 1 returns the raw fraction from resources,
        // which is then used directly as an alpha.
        item_normal_alpha = getResources().getFraction(R.fraction.item_normal_mask_alpha, 1,1);
        item_max_alpha = getResources().getFraction(R.fraction.item_max_mask_alpha, 1, 1);

        font_size_d = item_max_font_size - item_normal_font_size;
        alpha_d = item_max_alpha - item_normal_alpha;

        // The spinner must be looked up before showLoading, which calls start on it.
        mLoading = (RotateLoading) getView().findViewById(R.id.rotateloading_gfs);
        showLoading("First");

        Log.d("Squre","外:"+Variables.IsLoadCarDataSucc+":"+System.currentTimeMillis());
        // Even when the flag is already set, the build goes through the handler queue, so it runs
        // only after this method returns.
        if (!Variables.IsLoadCarDataSucc)
        mHandler.sendEmptyMessageDelayed(GARAGE_DATABA_WRRITING,200);
        else
            mHandler.sendEmptyMessage(GARAGE_DATABA_WRRITING_SUCC);
    }

    /**
     * Builds nothing if the fragment's view is already gone by the time the success message
     * arrives.
     */
    private void _initView() {
        Log.d("Squre", "展示布局:" + System.currentTimeMillis());
        if (getView() != null) {
            mRecyclerView = (SuperRecyclerView) getView().findViewById(R.id.recyclerView);
            mRecyclerView.setRefreshingColorResources(R.color.talk_title, R.color.talk_title, R.color
                    .talk_title, R.color.talk_title);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

            mSqureGfsAdapter = new SqureGfsAdapter(getActivity());

            mRecyclerView.setAdapter(mSqureGfsAdapter);
            //下拉刷新
            mRecyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {

                    // Waits 2 s, then requests a fresh first page with the current info. It stops
                    // the pull indicator straight after the request, without waiting for
                    // update2loadData.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mSqureGfsPresenter.loadData(TYPE_PULLREFRESH,mSqureGfsInfo);
                            mRecyclerView.setRefreshing(false);

                        }
                    }, 2000);
                }

            });
            //上拉刷新
            mRecyclerView.setupMoreListener(new OnMoreListener() {

                @Override
                public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int
                        maxLastVisiblePosition) {
                    // Load-more waits 1 s, then requests the next page, passing the last info
                    // received.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mSqureGfsPresenter.loadData(TYPE_UPLOADREFRESH,mSqureGfsInfo);
                        }
                    }, 1000);
                }
            }, 1);

            // Scroll effect: the first visible item shrinks by the scroll distance and the first
            // fully visible item grows by it, while their mask alphas move in proportion. Items
            // further down are reset to normal size.
            mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int distanceX, int distanceY) {
                    super.onScrolled(recyclerView, distanceX, distanceY);

                    LinearLayoutManager linearLayoutManager = ((LinearLayoutManager) recyclerView
                            .getLayoutManager());
                    RecyclerView.ViewHolder FirstViewHolder = recyclerView
                            .findViewHolderForLayoutPosition(linearLayoutManager
                                    .findFirstVisibleItemPosition());  //第一个可见项
                    RecyclerView.ViewHolder SecondViewHolder = recyclerView
                            .findViewHolderForLayoutPosition(linearLayoutManager
                                    .findFirstCompletelyVisibleItemPosition());  //头
                    RecyclerView.ViewHolder ThreeViewHolder = recyclerView
                            .findViewHolderForLayoutPosition(linearLayoutManager
                                    .findFirstCompletelyVisibleItemPosition() + 1);  //中
                    RecyclerView.ViewHolder LastViewHolder = recyclerView
                            .findViewHolderForLayoutPosition(linearLayoutManager
                                    .findLastVisibleItemPosition());   //最后一个可见项
                    if (FirstViewHolder != null && FirstViewHolder instanceof SqureGfsAdapter
                            .ViewHolder) {
                        SqureGfsAdapter.ViewHolder first = (SqureGfsAdapter.ViewHolder)
                                FirstViewHolder;
                        // A step is applied only when the new height stays within [normal, max]. A
                        // step that would overshoot is skipped entirely rather than clamped. With
                        // normal 360 and max 720, height 400 and distanceY 50 would give 350, so
                        // nothing changes.
                        if (first.itemView.getLayoutParams().height - distanceY <= item_max_height
                                && first.itemView.getLayoutParams().height - distanceY >=
                                item_normal_height) {  //限定动画位置
                            // The header frame shows only in the upper half of the range. With
                            // 360..720, that means heights from 540 to 720.
                            if (first.itemView.getLayoutParams().height - distanceY <=
                                    item_max_height && first.itemView.getLayoutParams().height -
                                    distanceY >= item_normal_height+(item_max_height-item_normal_height)/2)
                                first.mHeadFl.setVisibility(View.VISIBLE);
                            else first.mHeadFl.setVisibility(View.GONE);
                            first.itemView.getLayoutParams().height = first.itemView
                                    .getLayoutParams().height - distanceY;
                            // Alpha moves by alpha_d for each normal height scrolled. For example,
                            // distanceY 36 with normal 360 moves it by a tenth of alpha_d.
                            first.mark.setAlpha(first.mark.getAlpha() - distanceY * alpha_d /
                                    item_normal_height);
                            // Setting the same params object again is what requests a new layout
                            // with the changed height.
                            first.itemView.setLayoutParams(first.itemView.getLayoutParams());
                        }
                    }
                    if (SecondViewHolder != null && SecondViewHolder instanceof
                            SqureGfsAdapter.ViewHolder) {
                        SqureGfsAdapter.ViewHolder second = (SqureGfsAdapter.ViewHolder) SecondViewHolder;
                        // Same range check as for the first item but with the sign flipped, so
                        // this item grows while the first one shrinks.
                        if (second.itemView.getLayoutParams().height + distanceY <= item_max_height
                                && second.itemView.getLayoutParams().height + distanceY >=
                                item_normal_height) {  //限定动画位置
                            if (second.itemView.getLayoutParams().height + distanceY <=
                                    item_max_height&&second.itemView.getLayoutParams().height +
                                    distanceY >=item_normal_height+(item_max_height-item_normal_height)/2)
                                second.mHeadFl.setVisibility(View.VISIBLE);
                            else second.mHeadFl.setVisibility(View.GONE);
                            second.itemView.getLayoutParams().height = second.itemView
                                    .getLayoutParams().height + distanceY;
                            second.mark.setAlpha(second.mark.getAlpha() + distanceY * alpha_d /
                                    item_normal_height);
                            second.itemView.setLayoutParams(second.itemView.getLayoutParams());
                        }
                    }
                    // The item after the growing one is forced back to normal height, normal alpha
                    // and a hidden header, which clears any size it kept from earlier scrolling.
                    // The last visible item gets the same reset below.
                    if (ThreeViewHolder != null && ThreeViewHolder instanceof SqureGfsAdapter
                            .ViewHolder) {
                        SqureGfsAdapter.ViewHolder three = (SqureGfsAdapter.ViewHolder) ThreeViewHolder;
                        three.mHeadFl.setVisibility(View.GONE);
                        three.mark.setAlpha(item_normal_alpha);  //原来的高度
                        three.itemView.getLayoutParams().height = item_normal_height;
                        three.itemView.setLayoutParams(three.itemView.getLayoutParams());
                    }
                    if (LastViewHolder != null && LastViewHolder instanceof SqureGfsAdapter
                            .ViewHolder) {
                        SqureGfsAdapter.ViewHolder last = (SqureGfsAdapter.ViewHolder) LastViewHolder;
                        last.mHeadFl.setVisibility(View.GONE);
                        last.mark.setAlpha(item_normal_alpha);  //原来的高度
                        last.itemView.getLayoutParams().height = item_normal_height;
                        last.itemView.setLayoutParams(last.itemView.getLayoutParams());
                    }
                }
            });

            // First load. mSqureGfsInfo holds whatever update2loadData last stored, so it is null
            // unless that method has already run.
            mSqureGfsPresenter.loadData(TYPE_PULLREFRESH,mSqureGfsInfo);

        }
    }

    /**
     * Keeps info as the cursor for the next load. If users is null or empty, a load more shows the
     * no-more-data message; otherwise nothing is applied and the spinner keeps running.
     */
    @Override
    public void update2loadData(final int loadType, final SqureGfsInfo info) {
        // Stored before the emptiness check, so even an empty page becomes the info passed with
        // the next request.
        mSqureGfsInfo = info;
        if (info.data!= null && info.data.users!=null && info.data.users.size()>0) {
            // The result is applied 1 s later, posted to the looper of the calling thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (loadType == TYPE_PULLREFRESH) {
                        List<GfsUserBean> gfsUsers = info.data.users;
                        if (mSqureGfsAdapter != null) {
                            LogUtils.d("Squre","loadType == TYPE_PULLREFRESH");

                            // Pull refresh replaces the whole list.
                            mSqureGfsAdapter.setDatas(gfsUsers);
                        }
                    } else if (loadType == TYPE_UPLOADREFRESH) {
                        List<GfsUserBean> gfsUsers = info.data.users;
                        // The size test is already known to be true from the outer check, so the
                        // toast below is reached only when the adapter or its list is null.
                        if (gfsUsers.size() > 0 && mSqureGfsAdapter != null && mSqureGfsAdapter
                                .getDatas() != null)
                        {
                            // Appends in place to the adapter's own list. The notifyDataSetChanged
                            // call below makes the new rows appear.
                            mSqureGfsAdapter.getDatas().addAll(gfsUsers);

                        }

                        else
                            Toast.makeText(getActivity(), "没有更多数据了", Toast
                                    .LENGTH_SHORT).show();

                    }
                    if (mSqureGfsAdapter != null) {
                        mSqureGfsAdapter.notifyDataSetChanged();  //刷新数据
                    }
                    hideLoading();
                }
            }, 1000);

        } else if (loadType == TYPE_UPLOADREFRESH) {
            Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();
            if (mSqureGfsAdapter != null) {
                mSqureGfsAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending poll and build messages so that _initView cannot run after the fragment is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null);
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public void showLoading(String msg) {
        // The msg argument is ignored; the only effect is starting the spinner.
        mLoading.start();
    }

    @Override
    public void hideLoading() {
        mLoading.stop();
    }

    @Override
    public void showError(String errorMsg) {

    }

    @Subscribe
    public void onReceiveHideKeyBoardEvent(HideSqureSoftKeyBoard event) {
        LogUtils.d("Squre", "在Gfs中收到了隐藏键盘事件");
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context
                .INPUT_METHOD_SERVICE);
        // Hides the keyboard only when some view in the activity has focus and a window token to
        // hide it from.
        if (imm != null&&getActivity()!=null&&getActivity().getCurrentFocus()!=null&&getActivity().getCurrentFocus().getWindowToken()!=null) {
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
