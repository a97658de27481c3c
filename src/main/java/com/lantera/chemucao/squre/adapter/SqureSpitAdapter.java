/*
 * Binds the square feed: each EventBean in datas becomes one row whose body is either a picture
 * with positioned tag labels or a video player, depending on whether the event has a video URL.
 * getItemViewType picks the type, onCreateViewHolder passes it to SqureSpitViewHolder, which
 * inflates the matching ViewStub layout, and onBindViewHolder fills the shared header, text,
 * praise, share and comment parts and then only the body fields of that type. Most interactive
 * actions first check Variables.mLoginState and show the single login dialog to visitors.
 * Otherwise praise and comment actions go to the SqureSpitPresenter set through
 * setCirclePresenter. The mLasttime throttle, the last CommentConfig and the static mPraising flag
 * are shared by all rows.
 */
package com.lantera.chemucao.squre.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lantera.chemucao.R;
import com.lantera.chemucao.Variables;
import com.lantera.chemucao.spitsprocess.AppConstants;
import com.lantera.chemucao.spitsprocess.dao.TagItem;
import com.lantera.chemucao.spitsprocess.ui.customview.LabelView;
import com.lantera.chemucao.squre.ImagePagerActivity;
import com.lantera.chemucao.squre.SqureDetailActivity;
import com.lantera.chemucao.squre.SqureShareActivity;
import com.lantera.chemucao.squre.SqureSpitFragment;
import com.lantera.chemucao.squre.bean.CommentConfig;
import com.lantera.chemucao.squre.bean.EventBean;
import com.lantera.chemucao.squre.bean.EventReplyBean;
import com.lantera.chemucao.squre.bean.EventTagsBean;
import com.lantera.chemucao.squre.bean.PraiseEvent;
import com.lantera.chemucao.squre.mvp.presenter.SqureSpitPresenter;
import com.lantera.chemucao.squre.utils.TimeUtils;
import com.lantera.chemucao.squre.video.SimpleVideoPlayer;
import com.lantera.chemucao.squre.widgets.CircularImage;
import com.lantera.chemucao.squre.widgets.CommentListView;
import com.lantera.chemucao.squre.widgets.RatioImageView;
import com.lantera.chemucao.squre.widgets.videolist.model.VideoLoadMvpView;
import com.lantera.chemucao.squre.widgets.videolist.widget.TextureVideoView;
import com.lantera.chemucao.ui.CarOrRoadActivity;
import com.lantera.chemucao.ui.HomeActivity;
import com.lantera.chemucao.ui.LoginActivity;
import com.lantera.chemucao.ui.view.NewCustomDialog;
import com.lantera.chemucao.utils.LogUtils;
import com.lantera.chemucao.utils.MethodsUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.util.ArrayList;
import java.util.List;

/**
 * The class is also registered as a View.OnClickListener, but its own onClick is empty; each row
 * wires its own anonymous listeners instead.
 */
public class SqureSpitAdapter extends BaseRecycleViewAdapter implements  View.OnClickListener{
    /**
     * These view types are returned by getItemViewType and handed to the holder. Only these two
     * values are ever produced, so the holder's ViewStub switch always inflates one body.
     */
    public static final int TYPE_IMAGE = 2;
    public static final int TYPE_VIDEO = 3;

    private Context mContext;
    private SqureSpitFragment mFragment;
    private SqureSpitPresenter presenter;
    /**
     * This is the last comment target built by any row's comment handlers. Because it is shared
     * across rows, the publish handler compares circlePosition to tell whether it belongs to the
     * current row.
     */
    CommentConfig config;
    SharedPreferences sharedPreferences;

    /**
     * Holds the user's fields, read once at construction. Going by how they are used, index 0 is
     * the name, 1 the phone, 2 the portrait, 4 the vehicle and 9 the gender.
     */
    private final String [] mUserInfo;

    /*video-begin*/
    private static final int STATE_IDLE = 0;
    private static final int STATE_ACTIVED = 1;
    private static final int STATE_DEACTIVED = 2;
    int curPlayIndex = -1;
    private int videoState = STATE_IDLE;
    /**
     * Time of the last accepted praise, comment-field touch or publish tap, shared by all rows.
     * Praise needs 1000 ms since that time and the comment actions need 700 ms. Example: a praise
     * at t=0 makes a publish tap at t=500 do nothing, because 500 < 700.
     */
    private long mLasttime = 0;
    private WindowManager mWindowManager;
    private int mScreenWidth;
    private int mScreenHeight;

    /**
     * Static, so it spans all adapter instances. This class only sets it to true, when a like
     * starts, and while it is true further like taps show a wait toast instead. Unliking does not
     * check it.
     */
    public static boolean mPraising = false;

    /**
     * Must be called before any praise tap, because praise calls the presenter without a null
     * check. The comment handlers do nothing while it is null.
     */
    public void setCirclePresenter(SqureSpitPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * 登录提示框
     */
    private NewCustomDialog mDialog;

    /**
     * Reads the user data and the screen width once. The width later scales tag coordinates, so
     * rows bound afterward keep using the width captured here.
     */
    public SqureSpitAdapter(Context context, SqureSpitFragment fragment) {
        this.mContext = context;
        mFragment = fragment;
        mUserInfo = MethodsUtils.getUserData(mContext);
        mWindowManager =  (WindowManager)mContext.
                getSystemService(Context.WINDOW_SERVICE);
        mScreenWidth =  mWindowManager.getDefaultDisplay().getWidth();
        mScreenHeight = mWindowManager.getDefaultDisplay().getHeight();
        // One login dialog is reused by every visitor check in every row. Its listener routes the
        // negativeButton id to LoginActivity and the positiveButton id to a plain dismiss.
        mDialog = new NewCustomDialog(mContext, "登录提示", "请登录以解锁更多姿势", "再逛逛", "去登录");
        mDialog.setCustonClickDialogListener(new NewCustomDialog.CustomClickDialogListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.negativeButton:
                        LoginActivity.show(mContext);
                        mDialog.dismiss();
                        break;
                    case R.id.positiveButton:
                        mDialog.dismiss();
                        break;
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        int itemType = 0;
        final EventBean item = datas.get(position);
        // An event with an empty or null video URL becomes an image row; any non-empty video URL
        // makes it a video row.
        if(TextUtils.isEmpty(item.content.video)) {
            itemType = TYPE_IMAGE;
        } else if(TextUtils.isEmpty(item.content.video) && TextUtils.isEmpty(item.content.video)) {
            itemType = TYPE_IMAGE;
        } else {
            itemType = TYPE_VIDEO;
        }
        return itemType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_squre_spit_item, parent, false);
        RecyclerView.ViewHolder viewHolder;
        // Every row inflates the same outer layout. The body differs only through the ViewStub the
        // holder inflates for viewType, so the holder must receive the same type that
        // getItemViewType returned.
        viewHolder = new SqureSpitViewHolder(view, viewType);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
    final SqureSpitViewHolder holder = (SqureSpitViewHolder) viewHolder;
    final EventBean eventInfo = datas.get(position);

    // Rows whose event or source is null are returned from early, so a recycled holder keeps
    // showing the previous event's content.
    if (eventInfo == null || eventInfo.source == null) return;
    // Logs the portrait URL only for events from that one phone number; the row's content is not
    // affected.
    if(TextUtils.equals(eventInfo .source.phone, "13000000000")) {
        LogUtils.d("Squre", "广场头像:"+eventInfo.source.portrait);
    }

    //头像
    if (TextUtils.isEmpty(eventInfo.source.portrait)) {
        int headIcon;
        // Without a portrait, a default icon is picked from the phone and the gender. Gender
        // counts as male only when it lowercases to "m", so null, empty or any other value picks
        // the non-male icon.
        boolean isMale = false;
        if (!TextUtils.isEmpty(eventInfo.source.gender)) {
            if (TextUtils.equals(eventInfo.source.gender.toLowerCase(), "m")) {
                isMale = true;
            } else {
                isMale = false;
            }
            headIcon = MethodsUtils.getDefaultHeadIconId(eventInfo.source.phone, isMale);
        } else {
            headIcon = MethodsUtils.getDefaultHeadIconId(eventInfo.source.phone, isMale);
        }
        Glide.with(holder.headIv.getContext()).load(headIcon).into(holder.headIv);
    } else {
        // With a portrait URL, the same default icon is computed only as Glide's error image,
        // shown if the URL fails to load.
        boolean isMale = false;
        if (!TextUtils.isEmpty(eventInfo.source.gender)) {
            if (TextUtils.equals(eventInfo.source.gender.toLowerCase(), "m")) {
                isMale = true;
            } else {
                isMale = false;
            }
        }
        Glide.with(holder.headIv.getContext()).load(eventInfo.source.portrait)
                .error(MethodsUtils.getDefaultHeadIconId(eventInfo.source.phone, isMale))
                .into(holder.headIv);
    }

        //头像
        holder.headIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Visitors get the login dialog; logged-in users open the author's vehicle page
                // through HomeActivity.instance() with the flag true.
                if(Variables.mLoginState == AppConstants.LOGIN_STATE.VISITOR) {
                    mDialog.show();
                } else {
                    CarOrRoadActivity.show(HomeActivity.instance(), eventInfo.source.source_vehicle, true);
                }
            }
        });
    //昵称
    if (TextUtils.isEmpty(eventInfo.source.name)) {
        // An empty or null name falls back to a fixed placeholder nickname.
        holder.nameTv.setText("大哥芳名");
    } else {
        holder.nameTv.setText(eventInfo.source.name);
    }

    //用户类型
    if (!TextUtils.isEmpty(eventInfo.flag)) {
        // The badge shows the official icon for flag "cmc" and the essence icon for "elite", in
        // any case. Any other or empty flag hides it with INVISIBLE, which keeps its space so the
        // header does not shift.
        holder.mTypeIv.setVisibility(View.VISIBLE);
        if (TextUtils.equals("cmc", eventInfo.flag.toLowerCase())) {
            Glide.with(holder.mTypeIv.getContext()).load(R.drawable.squre_official).into(holder.mTypeIv);
        } else if (TextUtils.equals("elite", eventInfo.flag.toLowerCase())) {
            Glide.with(holder.mTypeIv.getContext()).load(R.drawable.squre_essence).into(holder.mTypeIv);
        } else {
            holder.mTypeIv.setVisibility(View.INVISIBLE);
        }
    } else {
        holder.mTypeIv.setVisibility(View.INVISIBLE);
    }
    //发帖时间
    if (TextUtils.isEmpty(eventInfo.time)) {
        // An empty time shows a fixed placeholder; otherwise the trimmed time string goes through
        // TimeUtils.timeLogic for display.
        holder.timeTv.setText("偷偷发布");
    } else {
        String time = TimeUtils.timeLogic(eventInfo.time.trim());
        holder.timeTv.setText(time);
    }

    // Only the body matching the holder's viewType is touched, since the other body's fields were
    // never looked up and stay null.
    switch (holder.viewType) {
        case TYPE_VIDEO://视频
        String videoTitle = "";
        // The player receives the video URL with an empty title. The thumbnail is loaded through
        // Universal Image Loader only when a picture URL exists.
        holder.mVideoController.setUp(eventInfo.content.video,videoTitle);
        if (!TextUtils.isEmpty(eventInfo.content.picture)) {
            ImageLoader.getInstance().displayImage(eventInfo.content.picture, holder.mVideoController.thumbImageView);
        }
        break;
        case TYPE_IMAGE://图片
        if (TextUtils.isEmpty(eventInfo.content.picture)) {
            // With no picture, a background resource is chosen from the event id, or from the
            // current user's phone when the id is empty, and the image is marked not clickable.
            int backgroundId = MethodsUtils.getContentBackgroundColor(!TextUtils.isEmpty(eventInfo.id) ? eventInfo.id : Variables.userPhoneNumber);
            holder.multiImageView.setImageResource(backgroundId);
            holder.multiImageView.setClickable(false);
        } else {
            holder.multiImageView.setClickable(true);
            final List<String> photos = new ArrayList<>();
            photos.add(eventInfo.content.picture);
            if (photos != null && photos.size() > 0) {
                // The same id-based background serves as the error image, so a failed load looks
                // like a post without a picture.
                int backgroundId = MethodsUtils.getContentBackgroundColor(!TextUtils.isEmpty(eventInfo.id) ? eventInfo.id : Variables.userPhoneNumber);
                holder.multiImageView.setVisibility(View.VISIBLE);
                Glide.with(holder.multiImageView.getContext()).load(photos.get(0))
                        .error(backgroundId).into(holder.multiImageView);
                if(!TextUtils.isEmpty(eventInfo.content.picture)) {
                    holder.multiImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        if(Variables.mLoginState == AppConstants.LOGIN_STATE.VISITOR) {
                            mDialog.show();
                        } else {
                            // The tapped view's measured size is stored in the static
                            // ImagePagerActivity.imageSize before the pager starts with the
                            // one-photo list, index 0 and the event.
                            ImagePagerActivity.imageSize = new ImageSize(view.getMeasuredWidth(), view.getMeasuredHeight());
                            ImagePagerActivity.startImagePagerActivity(mContext, photos, 0, eventInfo);
                        }
                        }
                    });
                }
            } else {
                holder.multiImageView.setVisibility(View.GONE);
            }
        }
        // Clearing the container removes tag labels drawn for a previous event on this recycled
        // holder. The image view is added straight back so it stays the container's child and the
        // new labels draw over it.
        holder.mPictureLayoutRl.removeAllViews();
        holder.mPictureLayoutRl.addView(holder.multiImageView);
        if(eventInfo.tags != null && eventInfo.tags.size() >0) {
            List<TagItem> tagLists = new ArrayList<>();
            for (int i = 0; i < eventInfo.tags.size(); i++) {
                final TagItem tagItem = new TagItem();
                final EventTagsBean eventTagsBean = eventInfo.tags.get(i);

                // Tag type codes work as follows. Content "我的车", after trim and lowercase, gives
                // 12 and wins over the type field. Type "vehicle" gives 13, type "road" gives 11,
                // and anything else gives -1. Only 11, 12 and 13 get a click listener below.
                if(!TextUtils.isEmpty(eventTagsBean.content) && TextUtils.equals(eventTagsBean.content.trim().toLowerCase(), "我的车")) {
                    tagItem.setType(12);
                } else if(!TextUtils.isEmpty(eventTagsBean.type) && TextUtils.equals(eventTagsBean.type.toLowerCase(), "vehicle")) {
                    tagItem.setType(13);
                } else if(!TextUtils.isEmpty(eventTagsBean.type) && TextUtils.equals(eventTagsBean.type.toLowerCase(), "road")) {
                    tagItem.setType(11);
                } else {
                    tagItem.setType(-1);
                }
                // Stored coordinates are scaled by 100000000 to the screen width, and y uses the
                // width too. Example: x "50000000" on a 1080 px wide screen gives 50000000 * 1080
                // / 100000000 = 540 px. A null or non-numeric x or y throws from parseDouble or
                // valueOf.
                double x = Double.parseDouble(eventTagsBean.x) * mScreenWidth/100000000;
                double y = Double.valueOf(eventTagsBean.y) * mScreenWidth/100000000;
                tagItem.setX(x);
                tagItem.setY(y);
                // This exact content is replaced on the bean itself, so the shown name and any
                // later bind of the same event use the replacement text.
                if(TextUtils.equals("京CMC888", eventTagsBean.content)) {
                    eventTagsBean.content = "别人的车";
                }
                tagItem.setName(eventTagsBean.content);
                tagLists.add(tagItem);
            }
            for(final TagItem tagItem : tagLists) {
                LabelView tagView = new LabelView(mContext);
                tagView.init(tagItem);
                // Casting to int truncates the scaled position, so 540.9 becomes 540 before the
                // label is drawn into the picture container.
                tagView.draw(holder.mPictureLayoutRl, (int)tagItem.getX(), (int)tagItem.getY(), true);
                tagView.newWave();
                if(tagItem.getType() == 12 ||  tagItem.getType() == 11 ||  tagItem.getType() == 13) {
                    tagView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (Variables.mLoginState == AppConstants.LOGIN_STATE.VISITOR) {
                                mDialog.show();
                            } else {
                                // Type 12 opens the author's vehicle and 13 the target, both with
                                // true; 11 opens the target with false. Visitors get the login
                                // dialog instead.
                                if (tagItem.getType() == 12) {
                                    CarOrRoadActivity.show(HomeActivity.instance(), eventInfo.source.source_vehicle, true);
                                } else if (tagItem.getType() == 13) {
                                    CarOrRoadActivity.show(HomeActivity.instance(), eventInfo.target.target_to, true);
                                } else if (tagItem.getType() == 11) {
                                    CarOrRoadActivity.show(HomeActivity.instance(), eventInfo.target.target_to, false);
                                }
                            }
                        }
                    });
                }
                holder.mPictureLayoutRl.invalidate();
            }
        }
        break;
    }
    //发表的内容
    if (TextUtils.isEmpty(eventInfo.content.text)) {
        holder.contentTv.setVisibility(View.GONE);
    } else {
        holder.contentTv.setVisibility(View.VISIBLE);
        // Trimmed text under 140 characters is shown whole. Longer text starts collapsed as the
        // first 140 characters, " ... " and a clickable show-all span. Example: a 200-character
        // text shows 140 characters until the span is tapped, then all 200 plus a hide span.
        if(eventInfo.content.text.trim().length() < 140) {
            holder.contentTv.setText(eventInfo.content.text.trim());
        } else {
            final String allStr = mContext.getString(R.string.show_all_content);
            final String hideStr = mContext.getString(R.string.hide_all_content);
            final SpannableString spannableStringShow = new SpannableString(allStr);
            final SpannableString spannableStringHide = new SpannableString(hideStr);
            // The show and hide spans reference each other through their closures, so the toggle
            // can repeat any number of times. Both draw in the talk_title color without an
            // underline.
            spannableStringShow.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(mContext.getResources().getColor(R.color.talk_title));
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                    holder.contentTv.setText(eventInfo.content.text.trim()+"   ");
                    holder.contentTv.append(spannableStringHide);
                }
            },0,allStr.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringHide.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(mContext.getResources().getColor(R.color.talk_title));
                    ds.setUnderlineText(false);
                }
                @Override
                public void onClick(View widget) {
                    holder.contentTv.setText(eventInfo.content.text.trim().substring(0, 140)+" ... ");
                    holder.contentTv.append(spannableStringShow);
                }
            }, 0, hideStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            holder.contentTv.setText(eventInfo.content.text.trim().substring(0, 140)+ " ... ");
            holder.contentTv.append(spannableStringShow);
            // LinkMovementMethod makes the ClickableSpans respond to taps; it is set only on the
            // long-text path.
            holder.contentTv.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    //赞
    // praiseCount TextView 隐藏
    if(eventInfo.thumbs == null || eventInfo.thumbs.size() <= 5) {
        // The count label appears only above five likes, so 6 likes show "6次赞". Five or fewer, or
        // a null list, leave it invisible.
        holder.mPraiseCountTv.setVisibility(View.INVISIBLE);
    } else {
        holder.mPraiseCountTv.setVisibility(View.VISIBLE);
        holder.mPraiseCountTv.setText(eventInfo.thumbs.size()+"次赞");
    }
    // The icon follows the event's is_thumber flag, which also decides below whether a tap unlikes
    // or likes.
    if(eventInfo.is_thumber) {
        Glide.with(holder.mPraiseIv.getContext()).load(R.drawable.squre_praised).into(holder.mPraiseIv);
    } else {
        Glide.with(holder.mPraiseIv.getContext()).load(R.drawable.squre_praise).into(holder.mPraiseIv);

    }
    // A null list is replaced on the bean with an empty one, so the praise adapter always receives
    // a list. Only a list that was already non-null makes the praise row visible here.
    if (eventInfo.thumbs == null) {
        eventInfo.thumbs = new ArrayList<>();
    } else if(eventInfo.thumbs.size() > 0) {
        holder.mPraiseLists.setVisibility(View.VISIBLE);
    } else {
        holder.mPraiseLists.setVisibility(View.VISIBLE);
    }
    // The holder keeps its own praise adapter across events, so the list is swapped and refreshed
    // on each bind.
    holder.mSqureSpitPraiseAdapter.setDatas(eventInfo.thumbs);
    holder.mSqureSpitPraiseAdapter.notifyDataSetChanged();

    holder.mPraiseIv.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        // Taps within 1000 ms of the last accepted action in any row are ignored. A liked event
        // sends flag "0" through deleteFavort. An unliked one sends "1" through addFavort, and
        // only when no like is pending. Both pass the row position, this row's praise adapter and
        // its praise views.
        if (System.currentTimeMillis() - mLasttime >= 1000) {
            mLasttime = System.currentTimeMillis();
            if (Variables.mLoginState == AppConstants.LOGIN_STATE.VISITOR) {
                mDialog.show();
            } else {
                String flag;
                if (eventInfo.is_thumber) {
                    flag = "0";
                    final PraiseEvent praiseEvent = new PraiseEvent(mUserInfo[1], eventInfo.id, flag);
                    praiseEvent.userName = mUserInfo[0];
                    praiseEvent.portrait = mUserInfo[2];
                    praiseEvent.carNum = mUserInfo[4];
                    praiseEvent.gender = mUserInfo[9];

                    mFragment.showLoading("取消赞");
                    presenter.deleteFavort(position, holder.mSqureSpitPraiseAdapter, praiseEvent, holder.mPraiseIv, holder.mPraiseCountTv);
                } else if (!mPraising) {
                    mPraising = true;
                    flag = "1";
                    final PraiseEvent praiseEvent = new PraiseEvent(mUserInfo[1], eventInfo.id, flag);
                    praiseEvent.userName = mUserInfo[0];
                    praiseEvent.portrait = mUserInfo[2];
                    praiseEvent.carNum = mUserInfo[4];
                    praiseEvent.gender = mUserInfo[9];

                    mFragment.showLoading("正在点赞");
                    presenter.addFavort(position, holder.mSqureSpitPraiseAdapter, praiseEvent, holder.mPraiseIv, holder.mPraiseCountTv);
                } else {
                    Toast.makeText(mContext, "正在点赞,请稍后", Toast.LENGTH_SHORT).show();
                }
            }
        }
        }
    });
    //分享
    holder.mShareBtn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The share button and the share area both open SqureShareActivity with the tag
            // "squre" and the event, without a login check.
            SqureShareActivity.show(mContext,"squre", eventInfo);
        }
    });
    holder.mShareRl.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SqureShareActivity.show(mContext, "squre", eventInfo);
        }
    });

    //评论
    if (eventInfo.feedbacks == null) {
        // As with thumbs, a null feedbacks list is replaced on the bean, so the loop, the adapter
        // and the size check below never see null.
        eventInfo.feedbacks = new ArrayList<>();
    } else if(eventInfo.feedbacks.size() > 0) {
        holder.commentList.setVisibility(View.VISIBLE);
    } else {
        holder.commentList.setVisibility(View.VISIBLE);
    }

    // Blanks answer_name on the bean when the reply addresses the post author or the replier's own
    // name, so only replies to a third person keep a target name. The edit is made on the shared
    // data, so it persists for later binds.
    for(int i = 0; i < eventInfo.feedbacks.size(); i++) {
        EventReplyBean eventReplyBean = eventInfo.feedbacks.get(i);
        if(TextUtils.equals(eventInfo.source.name, eventReplyBean.answer_name) || TextUtils.equals(eventReplyBean.user_name, eventReplyBean.answer_name)) {
            eventReplyBean.answer_name = "";
        }
    }
    holder.commentList.setOnItemClick(new CommentListView.OnItemClickListener() {
        @Override
        public void onItemClick(int commentPosition) {
        if(Variables.mLoginState == AppConstants.LOGIN_STATE.VISITOR) {
            mDialog.show();
        } else {
            // Tapping a comment starts a REPLY aimed at that comment's writer, but tapping a
            // comment with the user's own name only shows a toast. The config goes into the shared
            // field, so a later publish tap on this row reuses it.
            EventReplyBean eventReplyBean = eventInfo.feedbacks.get(commentPosition);
            if(TextUtils.equals(mUserInfo[0], eventReplyBean.user_name)) {
                Toast.makeText(mContext, "自己跟自己说话有意思吗", Toast.LENGTH_SHORT).show();
            } else if (presenter != null) {
                config = new CommentConfig();
                config.eventId = eventInfo.id;
                config.circlePosition = position;
                config.commentPosition = commentPosition;
                config.commentType = CommentConfig.Type.REPLY;

                config.phone = mUserInfo[1];
                config.user_name = mUserInfo[0];
                config.user_vehicle = mUserInfo[4];

                config.answer = eventReplyBean.phone;
                config.answer_name = eventReplyBean.user_name;
                config.answer_vehicle = eventReplyBean.user_vehicle;

                presenter.showEditTextBody(holder.mCommontAddEt, config, holder.mCommontAddRl);
            }
        }
        }
    });
    holder.commentAdapter.setDatas(eventInfo.feedbacks);
    holder.commentAdapter.notifyDataSetChanged();

    // The more-comments link shows from three comments up; fewer, including none, hide it.
    if(eventInfo.feedbacks.size() < 3) {
        holder.mCommontMoreTv.setVisibility(View.GONE);
    } else {
        holder.mCommontMoreTv.setVisibility(View.VISIBLE);
    }
    holder.mCommontMoreTv.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        if(Variables.mLoginState == AppConstants.LOGIN_STATE.VISITOR) {
            mDialog.show();
        } else {
            // Opens the detail screen for a result through the fragment, passing the event, row
            // position and id. The id must parse as an integer, or Integer.valueOf throws.
            Intent intent = new Intent(mContext, SqureDetailActivity.class);
            intent.putExtra("tag","squre");
            intent.putExtra("event", eventInfo);
            intent.putExtra("position", position);
            intent.putExtra("event_id", Integer.valueOf(eventInfo.id));
            mFragment.startActivityForResult(intent, 0);
        }
        }
    });

    holder.mCommontAddEt.setOnTouchListener(new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
        // Touching the input opens the editor for a PUBLIC comment on the post, throttled at 700
        // ms by the shared mLasttime. answer_name is always blanked, because it was just copied
        // from source.name. Returning false lets the EditText still handle the touch itself.
        if (System.currentTimeMillis() - mLasttime >= 700) {
            mLasttime = System.currentTimeMillis();
            if (Variables.mLoginState == AppConstants.LOGIN_STATE.VISITOR) {
                mDialog.show();
            } else if (presenter != null) {
                config = new CommentConfig();
                config.eventId = eventInfo.id;
                config.circlePosition = position;
                config.commentPosition = -1;
                config.commentType = CommentConfig.Type.PUBLIC;

                config.phone = mUserInfo[1];
                config.user_name = mUserInfo[0];
                config.user_vehicle = mUserInfo[4];

                config.answer = eventInfo.source.phone;
                config.answer_name = eventInfo.source.name;
                config.answer_vehicle = eventInfo.source.source_vehicle;
                if (TextUtils.equals(config.answer_name, eventInfo.source.name)) {
                    config.answer_name = "";
                }

                presenter.showEditTextBody(holder.mCommontAddEt, config, holder.mCommontAddRl);
            }
        }
        return false;
        }
    });

    holder.mCommontAddEt.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    });

    holder.mCommontPublishBtn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        if (System.currentTimeMillis() - mLasttime >= 700) {
            mLasttime = System.currentTimeMillis();
            if (Variables.mLoginState == AppConstants.LOGIN_STATE.VISITOR) {
                mDialog.show();
            } else if (presenter != null) {
                // Empty input acts like touching the field: the editor opens with a public config
                // and nothing is sent.
                if(TextUtils.isEmpty(holder.mCommontAddEt.getText().toString().trim())) {
                    config = new CommentConfig();
                    config.eventId = eventInfo.id;
                    config.circlePosition = position;
                    config.commentPosition = -1;
                    config.commentType = CommentConfig.Type.PUBLIC;
                    config.phone = mUserInfo[1];
                    config.user_name = mUserInfo[0];
                    config.user_vehicle = mUserInfo[4];
                    config.answer = eventInfo.source.phone;
                    config.answer_name = eventInfo.source.name;
                    config.answer_vehicle = eventInfo.source.source_vehicle;
                    if (TextUtils.equals(config.answer_name, eventInfo.source.name)) {
                        config.answer_name = "";
                    }
                    presenter.showEditTextBody(holder.mCommontAddEt, config, holder.mCommontAddRl);
                } else {
                    // With text present, the last config of this row is reused (e.g. a reply set
                    // up by tapping a comment). A public comment on this post is built when there
                    // is none or it belongs to another row.
                    if (config == null || config.circlePosition != position) {
                        config = new CommentConfig();
                        config.eventId = eventInfo.id;
                        config.circlePosition = position;
                        config.commentPosition = -1;
                        config.commentType = CommentConfig.Type.PUBLIC;
                        config.phone = mUserInfo[1];
                        config.user_name = mUserInfo[0];
                        config.user_vehicle = mUserInfo[4];
                        config.answer = eventInfo.source.phone;
                        config.answer_name = eventInfo.source.name;
                        config.answer_vehicle = eventInfo.source.source_vehicle;
                        if (TextUtils.equals(config.answer_name, eventInfo.source.name)) {
                            config.answer_name = "";
                        }
                    }

                    presenter.showEditTextBody(holder.mCommontAddEt, config, holder.mCommontAddRl);
                    // The content is read after the editor is shown with the chosen config, so it
                    // holds the trimmed text present at that moment.
                    config.content = holder.mCommontAddEt.getText().toString().trim();

                    // The button is disabled before the request, so further taps on this row's
                    // button do nothing while addComment runs; this adapter does not re-enable it.
                    holder.mCommontPublishBtn.setEnabled(false);
                    presenter.addComment(config.circlePosition, holder.mCommontAddEt, holder.commentAdapter, config, holder.mCommontMoreTv, holder.mCommentRoot, holder);
                    mFragment.showLoading("提交评论");
                }
            }
        }
        }
    });
    }

    @Override
    public int getItemCount() {
        // Counts every entry of datas, including null ones that onBindViewHolder leaves unbound.
        return datas.size();
    }

    /**
     * Holds one row's views. The body fields of the other view type stay null, because only one
     * ViewStub layout is inflated per holder.
     */
    public class SqureSpitViewHolder extends RecyclerView.ViewHolder implements VideoLoadMvpView {
        //公共部分
        public int viewType;
        public CircularImage headIv;
        public TextView nameTv;
        public ImageView mTypeIv;
        public TextView timeTv;
        public TextView contentTv;

        //公共布局
        public ImageView mPraiseIv;
        public RecyclerView mPraiseLists;
        public TextView mPraiseCountTv;
        public Button mShareBtn;
        public RelativeLayout mShareRl;
        public LinearLayout mCommentRoot;
        public CommentListView commentList;
        public CommentAdapter commentAdapter;
        public TextView mCommontMoreTv;
        public LinearLayout mCommontAddRl;
        public EditText mCommontAddEt;
        public Button mCommontPublishBtn;
        public SqurePraiseAdapter mSqureSpitPraiseAdapter;

        //图片布局
        public RelativeLayout mPictureLayoutRl;
        public RatioImageView multiImageView;

        //视频布局
        public LinearLayout mVideoBodyLl;
        public ImageView mCover;
        public SimpleVideoPlayer mVideoController;

        public SqureSpitViewHolder(View itemView, int viewType) {
            super(itemView);
            this.viewType = viewType;
            ViewStub viewStub = (ViewStub) itemView.findViewById(R.id.viewStub);
            // A stub can be inflated only once, so the body type is fixed for the holder's life,
            // and RecyclerView reuses it only for rows of the same viewType.
            switch (viewType) {
                case TYPE_IMAGE:
                viewStub.setLayoutResource(R.layout.viewstub_imgbody);
                viewStub.inflate();
                RelativeLayout pictureLabelRl = (RelativeLayout)itemView.findViewById(R.id.squre_pictureLayoutRl);
                if(pictureLabelRl != null) {
                    mPictureLayoutRl = pictureLabelRl;
                }
                RatioImageView multiImageView = (RatioImageView) itemView.findViewById(R.id.multiImagView);
                if (multiImageView != null) {
                    this.multiImageView = multiImageView;
                }
                break;

                case TYPE_VIDEO:
                viewStub.setLayoutResource(R.layout.viewstub_videobody_spit);
                viewStub.inflate();
                LinearLayout videoBody = (LinearLayout) itemView.findViewById(R.id.spit_videoBody);
                if(videoBody != null) {
                    mVideoBodyLl =videoBody;
                }
                SimpleVideoPlayer viewById = (SimpleVideoPlayer)itemView.findViewById(R.id.spit_videocontroller);
                if(viewById != null) {
                    mVideoController = viewById;
                }
                break;
            }

            headIv = (CircularImage) itemView.findViewById(R.id.headIv);
            nameTv = (TextView) itemView.findViewById(R.id.nameTv);
            mTypeIv = (ImageView) itemView.findViewById(R.id.iv_squre_spit_type);
            timeTv = (TextView) itemView.findViewById(R.id.timeTv);
            contentTv = (TextView) itemView.findViewById(R.id.contentTv);

            mPraiseIv = (ImageView)itemView.findViewById(R.id.iv_squre_spit_praise);
            mPraiseLists = (RecyclerView)itemView.findViewById(R.id.recyclerView_squre_spit_praiseList);
            mPraiseCountTv = (TextView)itemView.findViewById(R.id.praiseCount);
            mShareBtn = (Button)itemView.findViewById(R.id.btn_squre_spit_share);
            mShareRl = (RelativeLayout)itemView.findViewById(R.id.rl_squre_spit_share);
            mCommentRoot = (LinearLayout)itemView.findViewById(R.id.digCommentBody);
            commentList = (CommentListView)itemView.findViewById(R.id.commentList);

            // Each holder owns its comment adapter and a horizontal praise adapter;
            // onBindViewHolder swaps their data lists instead of creating new adapters.
            commentAdapter = new CommentAdapter(itemView.getContext());
            commentList.setAdapter(commentAdapter);
            mCommontMoreTv = (TextView)itemView.findViewById(R.id.tv_squre_spit_commont_more);
            mCommontAddRl = (LinearLayout)itemView.findViewById(R.id.rl_squre_spit_commont_add);
            mCommontAddEt = (EditText)itemView.findViewById(R.id.tv_squre_spit_commont_publish_content);
            mCommontPublishBtn = (Button)itemView.findViewById(R.id.btn_squre_spit_commont_publish);

            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
            mPraiseLists.setLayoutManager(layoutManager);
            mPraiseLists.setHasFixedSize(true);
            mSqureSpitPraiseAdapter = new SqurePraiseAdapter(mContext);
            mPraiseLists.setAdapter(mSqureSpitPraiseAdapter);
        }

        @Override
        public void videoBeginning() {

        }

        @Override
        public void videoStopped() {

        }

        @Override
        public void videoPrepared(MediaPlayer mp) {

        }

        @Override
        public void videoResourceReady(String videoUrl) {

        }

        @Override
        public TextureVideoView getVideoView() {
            return null;
        }
    }

    @Override
    public void onClick(View v) {
    }
}
