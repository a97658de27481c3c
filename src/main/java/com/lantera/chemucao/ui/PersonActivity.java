/*
 * Shows one user's profile, chosen by the "phone" extra that show() puts on the intent. onCreate
 * queues a QueryPersonProfileJob for that phone with arguments 0 and 9, then waits on the Otto bus
 * for a QueryPersonResponseEvent carrying the same phone. On a match it reads the shared
 * PersonProfileInfoModel in a SimpleBackgroundTask and fills the header, counters, avatar, blurred
 * backdrop and event grid. Pulling up at the end queues a further job, using the current event
 * count as its second argument. Scrolling fades in the top bar and shows the name past a fixed
 * height; bus registration lasts from onCreate to onDestroy.
 */
package com.lantera.chemucao.ui;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lantera.chemucao.MucaoApplication;
import com.lantera.chemucao.R;
import com.lantera.chemucao.Variables;
import com.lantera.chemucao.adapter.CarRoadGridItemAdapter;
import com.lantera.chemucao.chat.DatabaseHelper;
import com.lantera.chemucao.chat.utils.ChatUtils;
import com.lantera.chemucao.common.SimpleBackgroundTask;
import com.lantera.chemucao.dao.PersonProfileData;
import com.lantera.chemucao.events.BusProvider;
import com.lantera.chemucao.events.QueryPersonResponseEvent;
import com.lantera.chemucao.jobs.QueryPersonProfileJob;
import com.lantera.chemucao.model.PersonProfileInfoModel;
import com.lantera.chemucao.squre.SqureDetailActivity;
import com.lantera.chemucao.squre.bean.EventBean;
import com.lantera.chemucao.ui.baseui.NewBaseActivity;
import com.lantera.chemucao.ui.view.RoundedImageView;
import com.lantera.chemucao.utils.BitmapCreatUtils;
import com.lantera.chemucao.utils.DensityUtil;
import com.lantera.chemucao.utils.LogUtils;
import com.lantera.chemucao.utils.MethodsUtils;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.path.android.jobqueue.JobManager;
import com.squareup.otto.Subscribe;
import com.victor.loading.rotate.RotateLoading;

import java.util.ArrayList;

//用户个人主页
public class PersonActivity extends NewBaseActivity implements View.OnClickListener{
    /**
     * Holds the events of every page received so far, in arrival order. The grid adapter is built
     * over this same list, so it must only be appended to, not replaced.
     */
    private ArrayList<EventBean> eventBeanArrayList = new ArrayList<>();

    private ActionBar actionBar;

    private RoundedImageView roundedImageViewUserPhoto;
    private LinearLayout linearLayoutActionBar;
    private RelativeLayout relativeLayoutBigPohto;
    private GridView gridView;


    private TextView textViewFollow;
    private TextView textViewFollowed;
    private TextView textViewFocuse;
    private TextView textViewLoginDays;
    private TextView textViewInfluenceOption;
    private TextView textViewNameTitle;
    private TextView textViewUserName;
    private TextView textViewUserRank;
    private TextView textViewNotice;

    private ImageView imageViewBack;
    private ImageView imageViewSex;
    private ImageView imageViewChat;

    private PullToRefreshScrollView pullToRefreshScrollView;
    private ScrollView scrollView;

    private RotateLoading rotateLoading;
    private CarRoadGridItemAdapter carRoadGridItemAdapter;

    /**
     * Last scroll offset divided by heightOfBar, set on touch moves. onResume reuses it to restore
     * the bar; it starts at 0, so the bar starts transparent.
     */
    private double percent;
    /**
     * Scroll distance in pixels at which the bar becomes fully opaque, set from 122 dp in
     * onCreate.
     */
    private int heightOfBar;

    private String userPhone;
    private String userName;
    /**
     * Size of eventBeanArrayList after the last append. It is the second argument of the next page
     * job and decides whether another page may exist.
     */
    private int commentCount;

    private boolean isHide;
    private boolean isMe;

    private JobManager jobManager;

    private int offSet;

    private DatabaseHelper mHelper;

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person);
        mHelper = DatabaseHelper.getInstance();

        // The "phone" extra must be present, since equals is called on it without a null check.
        // show() only launches with a non-null phone.
        userPhone = getIntent().getStringExtra("phone");
        isMe = userPhone.equals(Variables.userPhoneNumber);
        // This shared value holds the phone of the most recently created person screen.
        Variables.curPhone = userPhone;

        gridView = (GridView) findViewById(R.id.gv_comments);
        rotateLoading = (RotateLoading) findViewById(R.id.rotateloading_person);
        // Spins until onQueryDataSuccess stops it on the first response.
        rotateLoading.start();

        textViewFocuse = (TextView) findViewById(R.id.tv_focuse);
        textViewFollowed = (TextView) findViewById(R.id.tv_followed);
        textViewFollow = (TextView) findViewById(R.id.tv_follow);
        textViewLoginDays = (TextView) findViewById(R.id.tv_login_days);
        textViewInfluenceOption = (TextView) findViewById(R.id.tv_influence_option);

        textViewUserName = (TextView) findViewById(R.id.tv_user_name);
        textViewUserRank = (TextView) findViewById(R.id.tv_rank);
        textViewNameTitle = (TextView) findViewById(R.id.tv_title);
        textViewNotice = (TextView) findViewById(R.id.tv_notice);
        imageViewBack = (ImageView) findViewById(R.id.iv_back);
        imageViewSex = (ImageView) findViewById(R.id.iv_user_sex);
        imageViewChat = (ImageView) findViewById(R.id.iv_right0);


        pullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.sv_page);
        roundedImageViewUserPhoto = (RoundedImageView) findViewById(R.id.civ_user_photo);
        linearLayoutActionBar = (LinearLayout) findViewById(R.id.ll_action_bar);
        relativeLayoutBigPohto = (RelativeLayout) findViewById(R.id.rl_person);
        scrollView = pullToRefreshScrollView.getRefreshableView();

        // Must come before any job is queued so the response event isn't missed.
        BusProvider.getInstance().register(this);
        jobManager = MucaoApplication.getContext().getJobManager();

        actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        setClickListener();
        textViewFocuse.setFocusable(true);
        textViewFocuse.setFocusableInTouchMode(true);
        textViewFocuse.requestFocus();

        // mutate() gives this view its own copy of the drawable state, so the alpha changes below
        // affect no other view using the same background. The bar starts fully transparent.
        linearLayoutActionBar.getBackground().mutate().setAlpha(0);
        heightOfBar = DensityUtil.dp2px(122);

        // On the user's own profile the chat icon is hidden, so sendMsg can only be reached for
        // other users.
        if (isMe) {
            textViewNotice.setText("您最近没有新动态");
            imageViewChat.setVisibility(View.GONE);
        } else {
            textViewNotice.setText("该用户最近没有新动态");
        }


        // The first page is queued here; the pull and scroll listeners are attached right after.
        getData();
        setScrollViewPage();
        setScrollView();
    }

    /**
     * 刷新网络数据
     */
    protected void getData() {
        if (userPhone != null) {
            // The 9 here must match the page size in setScrollViewPage, whose modulo test assumes
            // full pages of 9.
            jobManager.addJobInBackground(new QueryPersonProfileJob(userPhone, 0, 9));
        }
    }

    /**
     * Otto calls this for every QueryPersonResponseEvent posted while this activity is registered,
     * including responses meant for other profile pages.
     */
    @Subscribe
    public void onQueryPersonResponseEvent(QueryPersonResponseEvent event) {
        // The result is read back from PersonProfileInfoModel, only while isVisible() holds and
        // only for this page's phone: the model is shared with the other person pages.
        if (isVisible() && event.phone.equals(userPhone)) {
            refreshData();
        }
    }

    /**
     * 获取模型层数据
     */
    public void refreshData() {
        // onRun reads the profile already stored in the shared model; onSuccess passes that result
        // to onQueryDataSuccess.
        new SimpleBackgroundTask<PersonProfileData>(this) {

            @Override
            protected PersonProfileData onRun() {
                return PersonProfileInfoModel.getInstance().getPersonProfileData();
            }

            @Override
            protected void onSuccess(PersonProfileData personProfileData) {
                onQueryDataSuccess(personProfileData);
            }
        }.execute();
    }

    @SuppressWarnings("deprecation")
    private void onQueryDataSuccess(final PersonProfileData result) {
        // The spinner stops on every response, even a null result or non-zero code, which
        // otherwise leave the page unchanged.
        rotateLoading.stop();
        if (result != null) {
            // Only code 0 updates the views.
            if (result.code == 0) {
                if (result.info != null) {
                    if (result.info.name != null) {
                        // ChatActivity titles the chat started here with curName.
                        Variables.curName = userName = result.info.name;
                        textViewUserName.setText(userName);
                    }

                    if (result.info.portrait != null) {
                    	LogUtils.d("Squre","个人主页头像:"+result.info.portrait);
                        // The loaded bitmap fills the round photo and, cropped and blurred with
                        // radius 15, the header background. A null bitmap falls back to the
                        // default icon through setPhoto.
                        ImageLoader.getInstance().loadImage(result.info.portrait, new SimpleImageLoadingListener() {
                            @TargetApi(Build.VERSION_CODES.M)
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                super.onLoadingComplete(imageUri, view, loadedImage);

                                if (loadedImage != null) {
                                    roundedImageViewUserPhoto.setImageBitmap(loadedImage);
                                    relativeLayoutBigPohto.setBackground(new BitmapDrawable(getResources(), BitmapCreatUtils.doBlur(BitmapCreatUtils.cutBitmap(loadedImage), 15)));

                                } else {
                                    setPhoto(result.info.gender);
                                }
                            }
                        });
                    } else {
                        // Without a portrait URL the default icon for this phone and gender is
                        // used.
                        setPhoto(result.info.gender);
                    }

                    // Any gender other than "f", including null, shows the male icon. setPhoto
                    // instead counts only "m" or "M" as male.
                    if (!"f".equals(result.info.gender)) {
                        imageViewSex.setBackground(getResources().getDrawable(R.drawable.person_male));
                    } else {
                        imageViewSex.setBackground(getResources().getDrawable(R.drawable.person_female));
                    }

                    // The rank line is set only when both city and index are present; city X with
                    // index 12 reads "X第12位用户".
                    if (result.info.city != null && result.info.cityidx != null) {
                        textViewUserRank.setText(result.info.city + "第" + result.info.cityidx + "位用户");
                    }

                    // The "关注" label goes to textViewFollowed with followCount, and "粉丝" to
                    // textViewFollow with fansCount. Null or empty counts show as 0 through
                    // getText.
                    textViewFollowed.setText(getText("关注", result.info.followCount));
                    textViewFollow.setText(getText("粉丝", result.info.fansCount));
                    textViewLoginDays.setText(getText("登录天数", result.info.loginCount));
                    // Own profile labels the share count "我的期权"; others see "期权".
                    if (isMe) {
                        textViewInfluenceOption.setText(getText("我的期权", result.info.share));
                    } else {
                        textViewInfluenceOption.setText(getText("期权", result.info.share));
                    }


                    // An empty or missing event list leaves the notice text visible and the grid
                    // unchanged.
                    if (result.info.events != null && result.info.events.size() > 0) {
                        textViewNotice.setVisibility(View.GONE);
                        // Each response is appended, never replacing earlier pages, skipping events
                        // already listed. The adapter is built once over this same list and is
                        // afterwards only notified.
                        result.info.events.removeAll(eventBeanArrayList);
                        // Appending at the current size keeps earlier pages in order.
                        eventBeanArrayList.addAll(eventBeanArrayList.size(), result.info.events);
                        commentCount = eventBeanArrayList.size();
                        if (carRoadGridItemAdapter == null) {
                            carRoadGridItemAdapter = new CarRoadGridItemAdapter(PersonActivity.this, eventBeanArrayList);
                            gridView.setAdapter(carRoadGridItemAdapter);
                        } else {
                            carRoadGridItemAdapter.notifyDataSetChanged();
                        }
                        // The listener is set again on each response. It reads the same list the
                        // adapter shows, so a position maps to the shown event.
                        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Log.e("position", "" + position);
                                EventBean eventBean = eventBeanArrayList.get(position);
                                SqureDetailActivity.show(PersonActivity.this, "person", eventBean, 0);
                            }
                        });
                    }
                }
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Restores the bar to where the last scroll left it. Unlike the scroll listener, there is
        // no 0.12 cutoff here, so a small percent gives a faint bar.
        if (percent > 1.0) {
            linearLayoutActionBar.getBackground().setAlpha(255);
            textViewNameTitle.setText(userName);
        } else {
            linearLayoutActionBar.getBackground().setAlpha((int) (percent * 255));
            textViewNameTitle.setText("");
        }

    }


    @Override
    protected void onPause() {
        super.onPause();
        // Only on API level 23 is the bar forced fully opaque when the screen pauses. onResume
        // then recomputes it from percent.
        if (23 == Build.VERSION.SDK_INT) {
            linearLayoutActionBar.getBackground().setAlpha(255);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so no more events reach this page after it is
        // destroyed.
        BusProvider.getInstance().unregister(this);
    }

    /**
     * 点击事件监听
     */
    private void setClickListener() {
        textViewFollowed.setOnClickListener(this);
        textViewFollow.setOnClickListener(this);
        textViewLoginDays.setOnClickListener(this);
        textViewInfluenceOption.setOnClickListener(this);
        imageViewBack.setOnClickListener(this);
        imageViewChat.setOnClickListener(this);
    }

    /**
     * 上拉加载更多
     */
    private void setScrollViewPage() {
        // Only pulling up from the end triggers a load; pulling down at the top does nothing.
        pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        ILoadingLayout endLabels = pullToRefreshScrollView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载更多");// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel("正在载入...");// 刷新时
        endLabels.setReleaseLabel("松开刷新...");// 上拉达到一定距离时，显示的提示

        pullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Another page is asked for only when the count is a positive multiple of 9. With
                // 18 events the job gets 18 and 9; with 20, a short last page, the toast says
                // there is no more.
                if (commentCount > 0 && commentCount % 9 == 0) {
                    jobManager.addJobInBackground(new QueryPersonProfileJob(userPhone, commentCount, 9));
                    // The response path never ends the refresh, so this check ends it after 3000
                    // ms if it is still running.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (pullToRefreshScrollView.isRefreshing()) {
                                pullToRefreshScrollView.onRefreshComplete();
                            }
                        }
                    }, 3000);
                } else {
                    // The refresh is ended at once since no job is queued.
                    Toast.makeText(PersonActivity.this, "没有更多数据", Toast.LENGTH_SHORT).show();
                    pullToRefreshScrollView.onRefreshComplete();
                }

            }
        });
    }

    /**
     * 滚动监听方法
     */
    private void setScrollView() {
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Only ACTION_MOVE updates the bar. If heightOfBar is 244 px, a scroll of
                        // 122 gives percent 0.5 and alpha 127. A scroll of 20 gives about 0.08,
                        // below 0.12, so alpha stays 0. Past 244 the bar is opaque and the title
                        // shows userName.
                        int y = scrollView.getScrollY();
                        percent = (double) y * 1.0 / (double) heightOfBar;
                        if (percent > 1.0) {
                            linearLayoutActionBar.getBackground().setAlpha(255);
                            textViewNameTitle.setText(userName);

                        } else {
                            if (percent < 0.12) {
                                linearLayoutActionBar.getBackground().setAlpha(0);
                            } else {
                                linearLayoutActionBar.getBackground().setAlpha((int) (percent * 255));
                            }
                            textViewNameTitle.setText("");
                        }
                        break;
                }
                // Returning false lets the scroll view still handle the touch and scroll.
                return false;
            }
        });
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        // The login days view is registered in setClickListener but has no case here, so tapping
        // it does nothing.
        switch (v.getId()) {
            case R.id.iv_back:
                isHide = false;
                finish();
                break;
            case R.id.tv_followed:
                // The follow, fans and option screens open only from the user's own profile; on
                // others these taps are ignored.
                if (isMe) {
                    FollowActivity.show(this, userPhone);
                }
                break;
            case R.id.tv_follow:
                if (isMe) {
                    FansActivity.show(this, userPhone);
                }
                break;
            case R.id.tv_influence_option:
                if (isMe) {
                    OptionPoolActivity.show(this);
                }
                break;
            case R.id.iv_right0:
                sendMsg();
                break;
        }
    }

    /**
     * 颜色替换
     */
    public SpannableStringBuilder getText(String stringTitle, String stringCount) {
        // A null or empty count is shown as "0".
        if (stringCount == null || stringCount.equals("")) {
            stringCount = "0";
        }

        // The colour span covers only the count. Inserting the title and newline at index 0 shifts
        // the span instead of widening it, since it is exclusive at its start. For ("粉丝", "12")
        // the result is "粉丝\n12" with only "12" coloured.
        SpannableStringBuilder builder = new SpannableStringBuilder(stringCount);
        ForegroundColorSpan blueSpan = new ForegroundColorSpan(getResources().getColor(R.color.talk_title));
        builder.setSpan(blueSpan, 0, stringCount.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return builder.insert(0, stringTitle + "\n");
    }

    /**
     * 跳转方法
     */
    public static void show(Activity act, String userPhone) {
        // The key "phone" must match the one onCreate reads; a null phone shows a toast and starts
        // nothing.
        if (userPhone != null) {
            Intent intent = new Intent(act, PersonActivity.class);
            intent.putExtra("phone", userPhone);
            act.startActivity(intent);
        } else {
            Toast.makeText(act, " 手机号为空", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 设置头像
     */
    private void setPhoto(String gender) {
        // The default icon id comes from the phone and whether gender is "m" or "M". Any other
        // value, including null, passes false.
        int id = MethodsUtils.getDefaultHeadIconId(userPhone, "m".equals(gender) || "M".equals(gender));
        roundedImageViewUserPhoto.setImageResource(id);
        // The same resource is decoded again to build the blurred header, matching the crop and
        // radius 15 used for a loaded portrait.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), id);

        relativeLayoutBigPohto.setBackground(new BitmapDrawable(getResources(), BitmapCreatUtils.doBlur(BitmapCreatUtils.cutBitmap(bitmap), 15)));
    }

    public void sendMsg() {
        // Chat needs a non-empty phone in userPhone, and is refused on the user's own
        // profile.
        if (userPhone != null && !userPhone.isEmpty()) {
            if (isMe) {
                MethodsUtils.showToast("不能和自己聊天", false);
            } else {
                // ChatActivity titles the chat and saves its row with these shared values.
                Variables.curPhone = userPhone;
                if (userName != null) {
                    Variables.curName = userName;
                }
                // Opens the chat for this phone, using the DatabaseHelper instance taken in
                // onCreate.
                ChatUtils.intoChat(this, mHelper, userPhone);
            }
        } else {
            MethodsUtils.showToast("请求失败", false);
        }


    }

}
