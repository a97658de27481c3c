/*
 * Shows a car's profile page: a header that flips between two faces, three performance bars,
 * thumb-up and thumb-down counters, a row of recent visitors and up to five received comments.
 * onCreate picks the plate to show (the user's own unless a "car_no" extra is passed), builds a
 * request queue and image loader, binds the views and registers on the event bus. Each onResume
 * redraws from the data already held and queues a QueryCarProfileJob. When a
 * QueryProfileResponseEvent arrives while the page is visible, refreshData loads ProfileData from
 * ProfileInfoModel and runs onQueryInfoSuccess, initUI and refreshUI in that order. Vote taps only
 * add to mUpCount and mDownCount; onPause uploads them in one UpLoadThumbJob and folds them into
 * the held totals, and onResume resets them to zero.
 */
package com.lantera.chemucao.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageCache;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.baidu.mobstat.StatService;
import com.lantera.chemucao.MucaoApplication;
import com.lantera.chemucao.R;
import com.lantera.chemucao.Variables;
import com.lantera.chemucao.common.SimpleBackgroundTask;
import com.lantera.chemucao.dao.CarInfo;
import com.lantera.chemucao.dao.ProfileData;
import com.lantera.chemucao.events.BusProvider;
import com.lantera.chemucao.events.QueryProfileResponseEvent;
import com.lantera.chemucao.jobs.QueryCarProfileJob;
import com.lantera.chemucao.jobs.UpLoadThumbJob;
import com.lantera.chemucao.model.ProfileInfoModel;
import com.lantera.chemucao.ui.anim.Rotate3dAnimation;
import com.lantera.chemucao.ui.baseui.BaseActivity;
import com.lantera.chemucao.ui.view.CircleImageView;
import com.lantera.chemucao.ui.view.NoScrollListview;
import com.lantera.chemucao.ui.view.VisitorsView;
import com.lantera.chemucao.utils.LogUtils;
import com.lantera.chemucao.utils.MethodsUtils;
import com.path.android.jobqueue.JobManager;
import com.squareup.otto.Subscribe;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class ProfileActivity extends BaseActivity {
	public static final String ID = "CAR_ID";
	private static final String TAG = "ProfileActivity";

	/**
	 * Selects both the percent formula in getValuePercent and the unit in getSuffixByViewType;
	 * VIEW_TYPE_TURN drives the braking row.
	 */
	private static final int VIEW_TYPE_SPEED = 1;
	private static final int VIEW_TYPE_ACCELERATE = 2;
	private static final int VIEW_TYPE_TURN = 3;

	/**
	 * Acceleration time bounds: 27 s or more (or exactly 0) draws an empty bar, and the bar fills
	 * linearly as the time drops toward 2 s.
	 */
	private static final double MIN_ACCELERATE = 27.0f;
	private static final double MAX_ACCELERATE = 2f;
	/**
	 * Any speed at or above this draws a full bar.
	 */
	private static final double MAX_SPEED = 440.0f;// km/h
	/**
	 * Braking distance bounds: 60 m or more (or exactly 0) is an empty bar, and the bar fills
	 * linearly down to 30 m.
	 */
	private static final double MAX_BRAKE = 30f;
	private static final double MIN_BRAKE = 60.0f;// m

	/**
	 * Used for both vote fly-off animations and for each half of the header flip.
	 */
	private static final int ANIM_DURATION = 300;// ms

	private RelativeLayout mProperty;
	private RelativeLayout mPropertyInfo;
	private RelativeLayout mHeader;

	// 是不是自己的详情页
	private boolean selfProflePage = true;

	/**
	 * Cleared in onCreate when a plate is passed in; onQueryInfoSuccess uses it to take the model
	 * and nickname from the response or from the local Variables.
	 */
	private TextView mNickNameTv;
	private TextView mDetailTv;
	private LinearLayout mVisitorsTitle;
	ImageLoader imageLoader;
	private LinearLayout mCommentsTitle;
	private LinearLayout mMessagesTitle;
	private LinearLayout mLatestVisitors;

	private CarInfo mCarInfo;
	private String mModelKey;
	private String mVehicle;

	private RelativeLayout mSupportView;
	private ImageView mUpCommentView;

	private RelativeLayout mAganistView;
	private ImageView mDownCommentView;
	private TextView mSupportTv;
	private TextView mAganistTv;
	private TextView mReceivedMessage;
	private TextView mMoreMessagesBtn;
	private RequestQueue mRequestQueue;
	private NetworkImageView mCarPhoto;

	private RelativeLayout mPropertiesMaxSpeed;
	private RelativeLayout mPropertiesAccelerate;
	private RelativeLayout mPropertiesBrake;
	/**
	 * Votes tapped since the last onResume that are not yet uploaded. The counter text shows the
	 * server total plus this value.
	 */
	private volatile int mUpCount;

	private volatile int mDownCount;

	private String mNickName;

	private ProfileData mCurrentProfileData;

	private ArrayList<ProfileData.ProfileInfo.Visitor> mVisitorInfo;

	private ProfileData.ProfileInfo.Owner mOwnerInfo;

	private String mCertify;

	private ImageView mCertification;

	/**
	 * Speed, acceleration and braking values parsed from the matched CarInfo. They stay 0 until a
	 * load finds the car model, so the bars start empty.
	 */
	private float mCurrentSpeed;

	private float mCurrentAccelerate;

	private float mCurrentBrake;

	/**
	 * Bar width in pixels for 100 percent, 60 dp converted in onCreate; setPropertiesValuePercent
	 * scales it by the fraction.
	 */
	private float mMaxValue;
	private JobManager jobManager;
	private NoScrollListview noScrollListview;
	private ProfileAdapter adapter;

	/**
	 * Replaced by the response's list in onQueryInfoSuccess; initUI splits it into mComments and
	 * mReplyMessage.
	 */
	public ArrayList<ProfileData.ProfileInfo.Message> mAllMessage = new ArrayList<ProfileData.ProfileInfo.Message>();// 所有的消息

	public ArrayList<ProfileData.ProfileInfo.Message> mReplyMessage = new ArrayList<ProfileData.ProfileInfo.Message>();// 回复消息

	public ArrayList<ProfileData.ProfileInfo.Message> mComments = new ArrayList<ProfileData.ProfileInfo.Message>();// 用户评论

	/**
	 * Integer division happens before the multiply, so a 1000 px wide screen gives 1000 / 3 = 333,
	 * then 333 * 2 = 666 px.
	 */
	private int mHeaderHeight = Variables.screenWidthForPortrait / 3 * 2;

	private ScrollView mScrollView;

	/**
	 * Attached to the comment list. On finger down it hides the soft keyboard, closes the reply
	 * bar and brings back the leave-message button. It returns false so the list still receives
	 * the touch.
	 */
	private OnTouchListener mOnTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (inputMethodManager.isActive()) {
					inputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
				}
				replyCommentLayout.setVisibility(View.GONE);
				sendMsg.setVisibility(View.GONE);
				leaveMessage.setVisibility(View.VISIBLE);
				isInput = false;
				break;
			}
			return false;
		}
	};

	/**
	 * True while the reply bar is open. Reply buttons toggle it, and the list's touch listener
	 * clears it.
	 */
	boolean isInput = false;

	private Button sendMsg;

	private LinearLayout replyCommentLayout;

	public EditText replyComment;

	private RelativeLayout leaveMessage;

	/**
	 * Upper limit on the rows ProfileAdapter reports.
	 */
	public final int litmitedNumber = 5;

	private CircleImageView profile_activity_header_self_info_iv;

	private TextView receivedMessage;

	private TextView leaveMessageTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();

		// 默认是当前用户的车牌号，如果有传递车牌号，使用传递过来的
		mVehicle = Variables.myCarNumber;
		if (bundle != null) {
			String carno = bundle.getString("car_no", null);// 获得车牌号码
			// 车牌号不为空，重新设置车牌号
			if (!TextUtils.isEmpty(carno)) {
				mVehicle = carno;
				selfProflePage = false;// 不是当前用户的详情页
			}
		}
		// 60 dp converted to pixels.
		mMaxValue = MethodsUtils.dip2px(60f);

		mRequestQueue = Volley.newRequestQueue(this);
		// This cache stores nothing and getBitmap always returns null, so every image lookup
		// misses memory and goes through mRequestQueue.
		imageLoader = new ImageLoader(mRequestQueue, new ImageCache() {

			@Override
			public Bitmap getBitmap(String url) {
				return null;
			}

			@Override
			public void putBitmap(String url, Bitmap bitmap) {
			}
		});

		// Views are bound before the bus registration, so a response event never reaches
		// refreshData before the views exist.
		initView(this);
		jobManager = MucaoApplication.getContext().getJobManager();
		BusProvider.getInstance().register(this);
		// mTitle comes from BaseActivity and shows the plate in the title bar.
		mTitle.setText(mVehicle);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// With no plate, the toast shows and no query is queued below, so the page keeps whatever
		// initUI draws from held data.
		if (TextUtils.isEmpty(mVehicle)) {
			MethodsUtils.showToast("您还没有设置车牌号！", false);
		}
		// Redraws from the data the last load left behind, which is empty on first start. The
		// fresh data comes later through the bus event.
		initUI();
		// These counts were uploaded in onPause, so starting from zero keeps a vote from being
		// sent twice.
		mUpCount = 0;
		mDownCount = 0;
		if (!TextUtils.isEmpty(mVehicle)) {
			jobManager.addJobInBackground(new QueryCarProfileJob(mVehicle));
		}
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Upload runs only when at least one vote was tapped. The pending counts are then added to
		// the held string totals so later redraws include them, for example up "10" plus 3 pending
		// gives "13".
		if (!TextUtils.isEmpty(mVehicle) && (mUpCount > 0 || mDownCount > 0)) {
			jobManager.addJobInBackground(new UpLoadThumbJob(mVehicle, mUpCount, mDownCount));
			mCurrentProfileData.info.thumb.up = String.valueOf(Integer.parseInt(mCurrentProfileData.info.thumb.up) + mUpCount );
			mCurrentProfileData.info.thumb.down = String.valueOf(Integer.parseInt(mCurrentProfileData.info.thumb.down) + mDownCount );
		}
		StatService.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering stops bus deliveries to a destroyed activity. Stopping the queue ends its
		// network dispatch.
		BusProvider.getInstance().unregister(this);
		mRequestQueue.stop();
	}

	@Subscribe
	public void onQureyProfileResponseEvent(QueryProfileResponseEvent ignored) {
		if (isVisible())
			refreshData();
	}

	private void initUI() {
		// Rebuilds the visitor row from mVisitorInfo, which is null before the first load and
		// gives the no-visitor text.
		updateRecentVisitors();
		mComments.clear();
		mReplyMessage.clear();
		// A message whose answer is exactly "0" is a comment; any other value, including null,
		// counts as a reply. Both lists are cleared first so repeated calls don't duplicate rows.
		for(int i = 0 ;i < mAllMessage.size() ; i ++){
			ProfileData.ProfileInfo.Message message = mAllMessage.get(i);
			if("0".equals(message.answer)){
				mComments.add(message);
			}else {
				mReplyMessage.add(message);
			}
		}
		// The adapter gets its list here, on resume and on each reply. It is attached to the list
		// view only in onQueryInfoSuccess, so getCount never runs on a null list.
		adapter.addData(mComments);
		updateMessages();
		setHeaderHeight();
	}

	private void setHeaderHeight() {
		// Only the layout params change; the new height takes effect on the next layout pass.
		mHeader.getLayoutParams().height = mHeaderHeight;
	}

	protected void refreshData() {
		// onRun fetches the profile off the calling thread. onSuccess applies it in order:
		// onQueryInfoSuccess stores the fields and replaces mAllMessage, initUI re-splits that
		// list, and refreshUI writes texts and images from the stored fields.
		new SimpleBackgroundTask<ProfileData>(this) {
			@Override
			protected ProfileData onRun() {
				return ProfileInfoModel.getInstance().getProfileData();
			}

			@Override
			protected void onSuccess(ProfileData result) {
				LogUtils.e(TAG, result.info.messages.toString());
				LogUtils.e(TAG, result.toString());
				onQueryInfoSuccess(result);
				initUI();
				refreshUI();
			}
		}.execute();
	}

	private void updateMessages() {
		// With messages, the first message's text is set but the view stays hidden and the more
		// button is shown. With none, a placeholder text shows and the more button is hidden.
		if (mAllMessage != null && mAllMessage.size() > 0) {
			mReceivedMessage.setTextColor(getResources().getColor(R.color.common_text_color_normal));
			mReceivedMessage.setTextSize(18.0f);
			mReceivedMessage.setText(mAllMessage.get(0).content);
			mReceivedMessage.setVisibility(View.GONE);
			if (mMoreMessagesBtn.getVisibility() == View.GONE) {
				mMoreMessagesBtn.setVisibility(View.VISIBLE);
			}
			LayoutInflater mInflater = LayoutInflater.from(this);
			View include = mInflater.inflate(R.layout.include_profile, null);
		} else {
			mReceivedMessage.setTextColor(getResources().getColor(R.color.common_view_split_bg));
			mReceivedMessage.setTextSize(16.0f);
			mReceivedMessage.setText("留言板还是空荡荡的~");
			mMoreMessagesBtn.setVisibility(View.GONE);
		}
	}

	/**
	 * Clears the row, then adds one VisitorsView per visitor followed by one trailing VisitorsView
	 * with a plain drawable, or a single placeholder text when there are no visitors. Margins are
	 * raw pixels. With three visitors, the first gets only a right margin of 20, the second and
	 * third get 20 on both sides, and then the trailing view is added.
	 */
	private void updateRecentVisitors() {
		mLatestVisitors.removeAllViews();
		LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.setMargins(20, 0, 20, 0);

		if (mVisitorInfo != null && mVisitorInfo.size() > 0) {
			int count = mVisitorInfo.size();
			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			params1.setMargins(0, 0, 20, 0);
			for (int i = 0; i < count; i++) {
				ProfileData.ProfileInfo.Visitor mCurrentVistor = mVisitorInfo.get(i);
				VisitorsView view = new VisitorsView(this);
				// 给ImageView设置默认显示图片
				view.setIconImageDrawable(getResources().getDrawable(R.drawable.profile_activity_visitors_default_ic));

				// The global flag clears the request queue's cache at most once, on the first
				// visitor, and is then reset so later visitors and later calls skip it.
				if (Variables.isCacheCleared) {
					mRequestQueue.getCache().clear();
					Variables.isCacheCleared = false;
				}
				// 获得ImageView显示图片
				String visitorIconUrl = "http://res.example/portrait/" + mCurrentVistor.phone + ".png";
				view.setImageUrl(visitorIconUrl, imageLoader);
				view.setName(mCurrentVistor.name);
				// Only the first view of a row with more than one visitor uses the
				// right-margin-only params.
				if (i == 0 && count > 1) {
					view.setLayoutParams(params1);
				} else {
					view.setLayoutParams(params);
				}
				mLatestVisitors.addView(view);
			}
			VisitorsView numView = new VisitorsView(this);
			numView.setIconImageDrawable(getResources().getDrawable(R.drawable.black));
			numView.setLayoutParams(params);
			mLatestVisitors.addView(numView);
		} else {
			// 显示没有访客
			TextView tv = new TextView(this);
			tv.setTextColor(getResources().getColor(R.color.common_view_split_bg));
			tv.setTextSize(16.0f);
			tv.setLayoutParams(params);
			tv.setText("还没有访客哦~");
			mLatestVisitors.addView(tv);
		}
	}

	private void initView(Context context) {
		mScrollView = (ScrollView) findViewById(R.id.scrollView);
		// Scrolls 20 px down from the top when the view is bound.
		mScrollView.smoothScrollTo(0, 20);
		mHeader = (RelativeLayout) findViewById(R.id.profile_activity_header);

		mProperty = (RelativeLayout) findViewById(R.id.profile_activity_header_property);
		mPropertyInfo = (RelativeLayout) findViewById(R.id.profile_activity_header_self_info);
		mProperty.setOnClickListener(new PropertyOnClickListener());
		mPropertyInfo.setOnClickListener(new PropertyInfoOnClickListener());

		mCertification = (ImageView) findViewById(R.id.certification_btn);
		mNickNameTv = (TextView) findViewById(R.id.profile_activity_header_self_info_nickname_tv);
		mDetailTv = (TextView) findViewById(R.id.profile_activity_header_self_info_detail_tv);

		mVisitorsTitle = (LinearLayout) findViewById(R.id.profile_latest_visitors_tip);
		mCommentsTitle = (LinearLayout) findViewById(R.id.profile_received_comments_tip);
		mMessagesTitle = (LinearLayout) findViewById(R.id.profile_received_messages_tip);
		setItemTitle(mVisitorsTitle, context.getResources().getString(R.string.profile_latest_visitors));
		setItemTitle(mCommentsTitle, context.getResources().getString(R.string.profile_received_comments));
		setItemTitle(mMessagesTitle, context.getResources().getString(R.string.profile_received_messages));
		mLatestVisitors = (LinearLayout) findViewById(R.id.profile_latest_visitors);
		mSupportView = (RelativeLayout) findViewById(R.id.profile_received_comments_support);
		mUpCommentView = (ImageView) findViewById(R.id.profile_received_comments_support_img);
		mDownCommentView = (ImageView) findViewById(R.id.profile_received_comments_aganist_img);
		mAganistView = (RelativeLayout) findViewById(R.id.profile_received_comments_aganist);

		mSupportTv = (TextView) findViewById(R.id.profile_received_comments_support_num);
		// The counters start at zero here; refreshUI later replaces them with the server totals.
		mSupportTv.setText(String.valueOf(mUpCount));
		mAganistTv = (TextView) findViewById(R.id.profile_received_comments_aganist_num);
		mAganistTv.setText(String.valueOf(mDownCount));

		mSupportView.setOnClickListener(new SupportViewOnClickListener());
		mAganistView.setOnClickListener(new AgainstViewOnClickListener());

		mReceivedMessage = (TextView) findViewById(R.id.profile_received_messages_tv);
		mMoreMessagesBtn = (TextView) findViewById(R.id.profile_received_messages_btn);
		mMoreMessagesBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// 跳转到留言详情页面
				Intent intent = new Intent(ProfileActivity.this, MessageActivity.class);
				startActivity(intent);
			}
		});

		mCarPhoto = (NetworkImageView) findViewById(R.id.profile_header_car_photo);
		mCarPhoto.setVisibility(View.VISIBLE);
		mCarPhoto.setDefaultImageResId(R.drawable.profile_activity_default_car_ic);
		mCarPhoto.setErrorImageResId(R.drawable.profile_activity_default_car_ic);

		mPropertiesMaxSpeed = (RelativeLayout) findViewById(R.id.profile_car_properties_maxspeed_view);
		mPropertiesAccelerate = (RelativeLayout) findViewById(R.id.profile_car_properties_accelerate_view);
		mPropertiesBrake = (RelativeLayout) findViewById(R.id.profile_car_properties_transform_view);

		setPropertiesTitle(mPropertiesMaxSpeed, getResources().getString(R.string.profile_properties_maxspeed));
		setPropertiesTitle(mPropertiesAccelerate, getResources().getString(R.string.profile_properties_accelerate));
		setPropertiesTitle(mPropertiesBrake, getResources().getString(R.string.profile_properties_brake));
		// Before any load the values are 0, so each bar is empty, and the speed row, for example,
		// reads "0.00km/h".
		setPropertiesValue(VIEW_TYPE_SPEED, mPropertiesMaxSpeed, mCurrentSpeed);
		setPropertiesValue(VIEW_TYPE_ACCELERATE, mPropertiesAccelerate, mCurrentAccelerate);
		setPropertiesValue(VIEW_TYPE_TURN, mPropertiesBrake, mCurrentBrake);
		noScrollListview = (NoScrollListview) findViewById(R.id.noScrollListview);
		// The adapter is created here but attached to the list only after a successful load.
		adapter = new ProfileAdapter(this);
		noScrollListview.setOnTouchListener(mOnTouchListener);
		replyComment = (EditText) findViewById(R.id.replyComment);
		leaveMessage = (RelativeLayout) findViewById(R.id.leaveMessage);
		leaveMessage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				LeaveMessageActivity.show(ProfileActivity.this);
			}
		});
		replyCommentLayout = (LinearLayout) findViewById(R.id.replyCommentLayout);
		sendMsg = (Button) findViewById(R.id.sendMsg);
		// Bound to the same view id as mMoreMessagesBtn.
		receivedMessage = (TextView) findViewById(R.id.profile_received_messages_btn);
		leaveMessageTv = (TextView) findViewById(R.id.leave_message_tv);
		profile_activity_header_self_info_iv = (CircleImageView) findViewById(R.id.profile_activity_header_self_info_iv);

	}

	@Override
	protected boolean showActionBar() {
		return true;
	}

	@Override
	protected void setTitle() {
		super.setTitle();
	}

	@Override
	protected void setLeftView() {
		super.setLeftView();
		mLeftImageView.setVisibility(View.VISIBLE);
		mLeftImageView.setImageResource(R.drawable.title_back_selecter);
		mLeftImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ProfileActivity.this.finish();
			}
		});
	}

	/**
	 * Starts a profile page for the given plate. A non-empty plate makes onCreate treat the page
	 * as someone else's.
	 */
	public static void show(String carNumber, Activity act) {
		Intent intent = new Intent(act, ProfileActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("car_no", carNumber);
		intent.putExtras(bundle);
		act.startActivity(intent);
	}

	@SuppressWarnings("deprecation")
	private void setPropertiesTitle(View view, CharSequence title) {
		TextView tv = (TextView) view.findViewById(R.id.car_properties_view_left_text);
		tv.setText(title);
	}

	/**
	 * 
	 * @param type
	 *            type of the properties view
	 * @param view
	 *            the view container
	 * @param value
	 *            the value of this view
	 */
	private void setPropertiesValue(int type, View view, double value) {
		// Sets the bar width, then the value with two decimals and its unit. For speed 250, the
		// fraction is 250 * 250 / 920 / 100 ≈ 0.679 and the text is "250.00km/h".
		setPropertiesValuePercent(view, getValuePercent(type, value));
		DecimalFormat df = new DecimalFormat("0.00");
		setPropertiesValueText(view, df.format(value) + getSuffixByViewType(type));
	}

	private double getValuePercent(int viewType, double value) {
		// An unknown view type keeps 0, which gives an empty bar.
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
		default:
			break;
		}
		return percent;
	}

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

	@SuppressWarnings("deprecation")
	private void setPropertiesValuePercent(View view, double value) {
		ImageView iv = (ImageView) view.findViewById(R.id.car_properties_value_draw);
		// The fraction times mMaxValue is truncated to whole pixels, so 0.679 of a 180 px maximum
		// gives 122 px.
		iv.getLayoutParams().width = (int) (mMaxValue * value);
	}

	@SuppressWarnings("deprecation")
	private void setPropertiesValueText(View view, CharSequence text) {
		TextView tv = (TextView) view.findViewById(R.id.car_properties_value_text);
		tv.setText(text);
	}

	/**
	 * A piecewise curve from speed to bar fraction. Below 239 it uses 4 * sqrt(v) / 100, so 100
	 * gives 0.40 and 225 gives 0.60. From 239 to under 300 it uses v * v / 92000, so 250 gives
	 * about 0.68 and 299 about 0.97. From 300 to under 440 it uses (95 + sqrt(v) / 10) / 100, so
	 * 400 gives 0.97. At 440 or more it gives 1, and negative values give 0.
	 */
	private double calculateMaxSpeed(double value) {
		double percent = 0;
		if (value >= 0 && value < 239) {
			percent = 4 * Math.sqrt(value) / 100;
		} else if (value >= 239 && value < 300) {
			percent = value * value / 920 / 100;
		} else if (value >= 300 && value < MAX_SPEED) {
			percent = (5 + 90 + Math.sqrt(value) / 10) / 100;
		} else if (value >= MAX_SPEED) {
			percent = 1;
		}
		return percent;
	}

	/**
	 * The divisor works out to 27 - 2 = 25, so 7 s gives (27 - 7) / 25 = 0.8. Times under 2 s, and
	 * negative ones, exceed 1 and are clamped to a full bar.
	 */
	private double calculateAccelerate(double value) {
		double percent = 0;
		if (value == 0 || value >= MIN_ACCELERATE) {
			percent = 0;
		} else {
			percent = (MIN_ACCELERATE - value) / (((MIN_ACCELERATE - MAX_ACCELERATE) / 100) * 100);
			if (percent > 1) {
				percent = 1;
			}
		}
		return percent;
	}

	/**
	 * The divisor is 60 - 30 = 30, so 45 m gives (60 - 45) / 30 = 0.5, and any distance of 30 m or
	 * less is clamped to 1.
	 */
	private double calculateTurn(double value) {
		double percent = 0;
		if (value == 0 || value >= MIN_BRAKE) {
			percent = 0;
		} else {
			percent = (MIN_BRAKE - value) / (((MIN_BRAKE - MAX_BRAKE) / 100) * 100);
			if (percent > 1) {
				percent = 1;
			}
		}
		return percent;
	}

	@SuppressWarnings("deprecation")
	private void setItemTitle(View view, String title) {
		TextView tv = (TextView) view.findViewById(R.id.profile_item_title_tv);
		tv.setText(title);
	}

	/**
	 * Ignores a null result or a nonzero code, keeping everything from the previous load.
	 * Otherwise it stores the sections, attaches the adapter, picks the model and nickname by page
	 * owner, looks the model up in Variables.mCarData and parses the three stats. A missing or
	 * unknown model leaves mCarInfo as before. Each stat is overwritten only when its string is
	 * non-empty, and it must parse as a float or parseFloat throws.
	 */
	private void onQueryInfoSuccess(ProfileData info) {
		if (info != null && info.code == 0) {
			mCurrentProfileData = info;
			mVisitorInfo = mCurrentProfileData.info.visitors;
			mOwnerInfo = mCurrentProfileData.info.owner;
			mCertify = mCurrentProfileData.info.certify;
			mAllMessage = mCurrentProfileData.info.messages;
			noScrollListview.setAdapter(adapter);
			String model = Variables.myCarModel;
			// On another user's page the model and nickname come from the response; on the user's
			// own page they come from the local Variables.
			if (!selfProflePage) { // 查看其他人详情页
				model = mCurrentProfileData.info.model;
				if (mOwnerInfo != null) {
					mNickName = mCurrentProfileData.info.owner.name;
				}
			} else {
				mNickName = Variables.myName;
			}

			// Falls back to a fixed name when neither source supplies one.
			if (mNickName == null) {
				mNickName = "车木曹";
			}

			if (model != null) {
				mCarInfo = Variables.mCarData.get(model);
			}
			if (mCarInfo != null) {
				if (!TextUtils.isEmpty(mCarInfo.speed)) {
					mCurrentSpeed = Float.parseFloat(mCarInfo.speed);
				}
				if (!TextUtils.isEmpty(mCarInfo.accelerate)) {
					mCurrentAccelerate = Float.parseFloat(mCarInfo.accelerate);
				}
				if (!TextUtils.isEmpty(mCarInfo.brake)) {
					mCurrentBrake = Float.parseFloat(mCarInfo.brake);
				}
				mModelKey = mCarInfo.name + mCarInfo.subname;
			}

			// The badge is set only when certify is exactly "y" and is never cleared by this
			// method.
			if (mCertify != null && mCertify.equals("y")) {
				mCertification.setBackgroundResource(R.drawable.certification);
			}
		}
	}

	private void refreshUI() {
		// Redraws the bars from whatever stats the last successful load stored.
		setPropertiesValue(VIEW_TYPE_SPEED, mPropertiesMaxSpeed, mCurrentSpeed);
		setPropertiesValue(VIEW_TYPE_ACCELERATE, mPropertiesAccelerate, mCurrentAccelerate);
		setPropertiesValue(VIEW_TYPE_TURN, mPropertiesBrake, mCurrentBrake);

		mNickNameTv.setText(mNickName);

		String mVehicle = this.mVehicle;
		if (mModelKey != null) {
			mVehicle = mModelKey + " " + this.mVehicle;
		}

		if (mOwnerInfo != null) {
			// The owner's idx must be an integer string; it is shown plus one, so "0" displays as
			// 1.
			int maxCity = Integer.valueOf(mOwnerInfo.idx);
			String realCityIdx = String.valueOf(maxCity + 1);
			// 获得ImageView显示图片
			String visitorIconUrl = "http://res.example/portrait/" + mOwnerInfo.phone + ".png";

			profile_activity_header_self_info_iv.setImageUrl(visitorIconUrl,imageLoader);
			profile_activity_header_self_info_iv.setDefaultImageResId(R.drawable.profile_activity_self_default_ic);
			profile_activity_header_self_info_iv.setErrorImageResId(R.drawable.profile_activity_self_default_ic);

			// The detail line combines city, the rank computed above and the share value.
			mDetailTv.setText(mOwnerInfo.city + "第" + realCityIdx + "位用户,期权影响力" + mOwnerInfo.share);
		}

		if (mCarInfo != null) {
			mCarPhoto.setImageUrl(mCarInfo.picture, imageLoader);
		}

		// Reads mVisitorInfo set by onQueryInfoSuccess and rebuilds the row a second time after
		// initUI.
		updateRecentVisitors();

		if (mCurrentProfileData != null) {
			// Shows the held totals, which onPause has already raised by any votes it uploaded.
			mSupportTv.setText(mCurrentProfileData.info.thumb.up);
			mAganistTv.setText(mCurrentProfileData.info.thumb.down);
		}

		updateMessages();

	}

	/**
	 * 
	 * @Description: 踩的动画效果
	 */
	class AgainstViewOnClickListener implements OnClickListener {

		/**
		 * Each tap drops the thumb-down icon 600 px over 300 ms and, once data is loaded, adds one
		 * pending vote. The shown count is the held total plus all pending votes, so with "4"
		 * held, a second tap shows 4 + 2 = 6.
		 */
		@Override
		public void onClick(View view) {
			// 创建一个平移动画
			TranslateAnimation tran = new TranslateAnimation(0.0f, 0, 0, 600);// 垂直向下移动
			// 设置动画效果持续时间
			tran.setDuration(ANIM_DURATION);
			// 设置动画插入器为加速插入器
			tran.setInterpolator(new AccelerateInterpolator());
			// 图片移动到最上层
			mDownCommentView.bringToFront();

			// 播放动画
			mDownCommentView.startAnimation(tran);
			if (mCurrentProfileData != null) {
				// The pre-increment runs before the sum, so the current tap is already counted in
				// the displayed total.
				int count = Integer.parseInt(mCurrentProfileData.info.thumb.down) + ++mDownCount;
				mAganistTv.setText(String.valueOf(count));
			} else {
				MethodsUtils.showToast("您还没有设置车牌号！", false);
			}

		}
	}

	/**
	 * 
	 * @Description: 支持的动画效果
	 */
	class SupportViewOnClickListener implements OnClickListener {

		/**
		 * Mirrors the thumb-down tap: the icon rises 500 px, and with data loaded mUpCount grows
		 * and the total shown is the held up count plus all pending up votes.
		 */
		@Override
		public void onClick(View view) {
			// 创建一个平移动画
			TranslateAnimation tran = new TranslateAnimation(0.0f, 0, 0, -500);// 垂直向上移动
			tran.setInterpolator(new AccelerateInterpolator());
			// 设置动画效果持续时间
			tran.setDuration(ANIM_DURATION);
			// 图片移动到最上层
			mUpCommentView.bringToFront();
			// 播放动画
			mUpCommentView.startAnimation(tran);

			if (mCurrentProfileData != null) {
				int count = Integer.parseInt(mCurrentProfileData.info.thumb.up) + ++mUpCount;
				mSupportTv.setText(String.valueOf(count));
			} else {
				MethodsUtils.showToast("您还没有设置车牌号！", false);
			}
		}
	}

	/**
	 * First half of the flip to the info face: the header rotates with angles 0 to 90 about its
	 * centre. fillAfter holds the end pose until SwitchToPropertyInfoView swaps the faces and
	 * starts the second half.
	 */
	class PropertyOnClickListener implements OnClickListener {

		@Override
		public void onClick(View view) {
			float centerX = mHeader.getWidth() / 2.0f;
			float centerY = mHeader.getHeight() / 2.0f;
			Rotate3dAnimation rotation = new Rotate3dAnimation(0, 90, centerX, centerY, 310.0f, true);
			rotation.setDuration(ANIM_DURATION);
			rotation.setFillAfter(true);
			rotation.setInterpolator(new AccelerateInterpolator());
			rotation.setAnimationListener(new SwitchToPropertyInfoView());
			mHeader.startAnimation(rotation);

		}
	}

	/**
	 * First half of the flip back: angles 360 to 270, then SwitchToPropertyView swaps the faces
	 * and runs 90 to 0.
	 */
	class PropertyInfoOnClickListener implements OnClickListener {

		@Override
		public void onClick(View arg0) {
			float centerX = mHeader.getWidth() / 2.0f;
			float centerY = mHeader.getHeight() / 2.0f;
			Rotate3dAnimation rotation = new Rotate3dAnimation(360, 270, centerX, centerY, 310.0f, true);
			rotation.setDuration(ANIM_DURATION);
			rotation.setFillAfter(true);
			rotation.setInterpolator(new AccelerateInterpolator());
			rotation.setAnimationListener(new SwitchToPropertyView());
			mHeader.startAnimation(rotation);
		}
	}

	class SwitchToPropertyView implements AnimationListener {

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// The centre is read again at the end, so the second half pivots on the header's
			// current size.
			float centerX = mHeader.getWidth() / 2.0f;
			float centerY = mHeader.getHeight() / 2.0f;
			// The faces are swapped only after the first half ends, then the second half runs with
			// the last argument false instead of true.
			mPropertyInfo.setVisibility(View.GONE);
			mProperty.setVisibility(View.VISIBLE);
			mProperty.requestFocus();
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

	class SwitchToPropertyInfoView implements AnimationListener {

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			LogUtils.e(TAG, "screen width=" + Variables.screenWidthForPortrait + ", height="
					+ Variables.screenHeightForPortrait);
			LogUtils.e(TAG, "header width=" + mHeader.getWidth() + ", height=" + mHeader.getHeight());
			LogUtils.e(TAG, "header2 width=" + mHeader.getLayoutParams().width + ", height="
					+ mHeader.getLayoutParams().height);
			// Shows the info face and runs angles 270 to 360, completing the turn started at 0 to
			// 90.
			float centerX = mHeader.getWidth() / 2.0f;
			float centerY = mHeader.getHeight() / 2.0f;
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

	/**
	 * Holds the list reference passed to addData rather than a copy. initUI refills the activity's
	 * mComments in place, so notifyDataSetChanged shows the new rows. addData must run before the
	 * adapter is attached, since getCount reads the list.
	 */
	class ProfileAdapter extends BaseAdapter {
		private ArrayList<ProfileData.ProfileInfo.Message> mComments;
		private LayoutInflater mInflater = null;
		private Context mContext;

		public ProfileAdapter(Context context) {
			mContext = context;
			mInflater = LayoutInflater.from(context);
		}

		public void addData(ArrayList<ProfileData.ProfileInfo.Message> comments) {
			mComments = comments;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// Caps the rows at litmitedNumber, so 8 comments show 5 rows and 3 comments show 3.
			return mComments.size() <= litmitedNumber ? mComments.size() : litmitedNumber;
		}

		@Override
		public Object getItem(int position) {
			return mComments.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// New rows inflate the layout and cache their children in a ViewHolder tag; recycled
			// rows reuse it.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.received_messages_item, null);
				holder.userIcon = (CircleImageView) convertView.findViewById(R.id.received_messages_user_ic);
				holder.userName = (TextView) convertView.findViewById(R.id.received_messages_user_name);
				holder.userSex = (ImageView) convertView.findViewById(R.id.received_messages_user_sex);
				holder.userVehicle = (TextView) convertView.findViewById(R.id.received_messages_user_vehicle);
				holder.content = (TextView) convertView.findViewById(R.id.received_messages_content);
				holder.time = (TextView) convertView.findViewById(R.id.received_messages_time);
				holder.reply = (ImageButton) convertView.findViewById(R.id.received_messages_reply);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			ProfileData.ProfileInfo.Message commentInfo = mComments.get(position);
			// Only anonymous "n" shows the name, gender and portrait; "y" or any other value
			// shows the anonymous placeholder.
			boolean isRealName = "n".equals(commentInfo.anonymous);

			if (isRealName) {
				holder.userVehicle.setVisibility(View.VISIBLE);
				holder.userSex.setVisibility(View.VISIBLE);
				holder.userVehicle.setVisibility(View.VISIBLE);
				// Any gender other than exactly "f", including null, gets the boy icon.
				if ("f".equals(commentInfo.gender)) {
					holder.userSex.setImageDrawable(mContext.getResources().getDrawable(R.drawable.user_sex_girl));
				} else {
					holder.userSex.setImageDrawable(mContext.getResources().getDrawable(R.drawable.user_sex_boy));
				}
				// 获得ImageView显示图片
				String iconUrl = "http://res.example/portrait/" + commentInfo.phone + ".png";
				// A default id of 0 removes the anonymous placeholder that a recycled anonymous
				// row may still hold.
				holder.userIcon.setDefaultImageResId(0);
				holder.userIcon.setImageUrl(iconUrl, imageLoader);
				holder.userName.setText(commentInfo.name);
			} else {// 匿名用户
				holder.userSex.setVisibility(View.GONE);
				holder.userVehicle.setVisibility(View.GONE);
				// With no URL the view shows its default image, also after each layout.
				holder.userIcon.setDefaultImageResId(R.drawable.profile_activity_visitors_default_anony_ic);
				holder.userIcon.setImageUrl(null, imageLoader);
				holder.userName.setText("匿名用户");
			}

			// The vehicle text is set for every row, even where the anonymous branch has hidden
			// it.
			holder.userVehicle.setText(commentInfo.vehicle);
			holder.content.setText(commentInfo.content);
			holder.time.setText(commentInfo.time);

			// A new listener is set on each bind. The tap toggles the soft keyboard, then opens or
			// closes the reply bar depending on isInput, swapping it with the leave-message
			// button.
			holder.reply.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

					if (!isInput) {
						replyComment.requestFocus();
						replyCommentLayout.setVisibility(View.VISIBLE);

						replyCommentLayout.setBackgroundColor(getResources().getColor(R.color.activity_background));
						leaveMessage.setVisibility(View.GONE);
						sendMsg.setVisibility(View.VISIBLE);
						isInput = true;
					} else {
						replyCommentLayout.setVisibility(View.GONE);
						sendMsg.setVisibility(View.GONE);
						leaveMessage.setVisibility(View.VISIBLE);
						isInput = false;
					}
					// The send button gets a fresh listener on each reply tap. It closes the reply
					// bar, restores leave-message and reads the typed text.
					sendMsg.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							replyCommentLayout.setVisibility(View.GONE);
							leaveMessage.setVisibility(View.VISIBLE);
							sendMsg.setVisibility(View.GONE);
							String content = replyComment.getText().toString();
						}
					});
				}
			});

			return convertView;
		}
	}

	/**
	 * Caches a row's child views so getView looks them up only once per inflated row.
	 */
	static class ViewHolder {
		public CircleImageView userIcon;
		public TextView userName;
		public ImageView userSex;
		public TextView userVehicle;
		public TextView content;
		public TextView time;
		public ImageButton reply;
	}

}
