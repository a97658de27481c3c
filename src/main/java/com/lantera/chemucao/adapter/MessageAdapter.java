/*
 * Shows a profile's received messages in a ListView using two row layouts: a full message row with
 * sender, photo and reply button, and a compact comment row. getItemViewType picks the layout from
 * each message's answer field, and getView then inflates or reuses a holder of that kind before
 * binding it. Reply buttons forward the message to the ShowEditTextCallBack set through
 * setOnImageButtonClickListener, so that setter must be called before a reply is tapped. Tapping a
 * sender's icon opens an unreachable-user screen, shows a toast or opens the sender's car profile,
 * depending on anonymity and plate. notifyDataSetChanged rebinds the list to the fragment's static
 * message list before refreshing.
 */
package com.lantera.chemucao.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.baidu.mobstat.StatService;
import com.lantera.chemucao.MucaoApplication;
import com.lantera.chemucao.R;
import com.lantera.chemucao.Variables;
import com.lantera.chemucao.dao.CarRoadProfileData.CarRoadProfileInfo.Message;
import com.lantera.chemucao.ui.CarRoadProfileActivity;
import com.lantera.chemucao.ui.UnReachAbleActivity;
import com.lantera.chemucao.ui.fragment.ProfileMessageFragment;
import com.lantera.chemucao.ui.view.ImageDetailsActivity;
import com.lantera.chemucao.ui.view.NetHeadPhotoView;
import com.lantera.chemucao.utils.BitmapCache;
import com.lantera.chemucao.utils.MethodsUtils;

import java.util.ArrayList;

public class MessageAdapter extends BaseAdapter {
    /**
     * Rows are drawn from this list. It starts as the constructor argument and is replaced by
     * ProfileMessageFragment.mMessages on every notifyDataSetChanged.
     */
    private ArrayList<Message> mMssages;
    private LayoutInflater mInflater;
    private TextView mTitle;
    private Context mContext;
    /**
     * View-type ids returned by getItemViewType. They must stay within 0 to getViewTypeCount()
     * minus 1, which is why they are 0 and 1.
     */
    public static final int MESSAGE = 0;
    public static final int COMMENT = 1;
    /**
     * Receives reply-button taps for both row types, and stays null until
     * setOnImageButtonClickListener is called.
     */
    private ShowEditTextCallBack showEditTextCallBack = null;
    private RequestQueue requestQueue;
    private ImageLoader imageLoader;
    private ImageLoader.ImageListener imageListener;

    public MessageAdapter(Context context, ArrayList<Message> messages, Boolean isLimit,
                          TextView textView) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mTitle = textView;
        mMssages = messages;
        requestQueue = MucaoApplication.getContext().getPhotoRequestQueue();
        // A Volley loader over the application's photo queue and the shared BitmapCache instance,
        // used for both the sender portrait and the attached photo.
        imageLoader = new ImageLoader(requestQueue, BitmapCache.instance());
    }

    @Override
    public int getCount() {
        return mMssages.size();
    }

    @Override
    public Object getItem(int position) {
        return mMssages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void notifyDataSetChanged() {
        // Because the reference is swapped before the base call, a list handed to the constructor
        // is dropped on the first refresh, and later getView calls read the fragment's static
        // list.
        mMssages = ProfileMessageFragment.mMessages;
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MsgViewHolder msgViewHolder = null;
        CommentViewHolder commentViewHolder = null;
        final Message message = mMssages.get(position);
        String iconUrl = message.sourceInfo.portrait;
        // Only an anonymous value of exactly 'n' counts as a named sender. 'y', null or any other
        // value takes the anonymous branch below.
        boolean isRealName = "n".equals(message.anonymous);
        int type = getItemViewType(position);
        // ListView only hands back a convertView that was created for the same view type, so the
        // tag cast in the else branch matches the type computed above.
        if (convertView == null) {
            switch (type) {
                case MESSAGE:
                    msgViewHolder = new MsgViewHolder();
                    convertView = mInflater.inflate(R.layout.received_messages_item, null);
                    msgViewHolder.userIcon = (NetHeadPhotoView) convertView
                            .findViewById(R.id.received_messages_user_ic);
                    msgViewHolder.userName = (TextView) convertView.findViewById(R.id.item_name_tv);
                    msgViewHolder.userSex = (ImageView) convertView.findViewById(R.id.item_sex_iv);

                    msgViewHolder.userVehicle = (TextView) convertView.findViewById(R.id.item_vehicle_tv);
                    msgViewHolder.content = (TextView) convertView.findViewById(R.id.received_messages_content);
                    msgViewHolder.time = (TextView) convertView.findViewById(R.id.received_messages_time);
                    msgViewHolder.reply = (ImageButton) convertView.findViewById(R.id.received_messages_reply);
                    msgViewHolder.photos = (NetworkImageView) convertView
                            .findViewById(R.id.received_messages_photos);
                    convertView.setTag(msgViewHolder);
                    break;
                case COMMENT:
                    commentViewHolder = new CommentViewHolder();
                    convertView = mInflater.inflate(R.layout.comment_message_item, null);
                    commentViewHolder.commentContent = (TextView) convertView
                            .findViewById(R.id.comment_message_content);
                    commentViewHolder.relyTime = (TextView) convertView.findViewById(R.id.comment_message_time);
                    commentViewHolder.relyBtn = (ImageButton) convertView.findViewById(R.id.comment_message_reply);
                    convertView.setTag(commentViewHolder);
                    break;
            }
        } else {
            switch (type) {
                case MESSAGE:
                    msgViewHolder = (MsgViewHolder) convertView.getTag();
                    break;
                case COMMENT:
                    commentViewHolder = (CommentViewHolder) convertView.getTag();
                    break;
            }
        }
        switch (type) {
            case MESSAGE:
                // Listeners are set on every bind, not only on inflation, so that a recycled row
                // captures the message at its current position.
                msgViewHolder.reply.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        showEditTextCallBack.onImageButtonClicked(message);
                    }
                });
                msgViewHolder.userIcon.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // Logs analytics event '20' with Baidu Mobile Stats before navigating.
                        StatService.onEvent(mContext, "20", "pass", 1);
                        showActivity(message);
                    }
                });
                if (isRealName) {
                    msgViewHolder.userVehicle.setVisibility(View.VISIBLE);
                    msgViewHolder.userSex.setVisibility(View.VISIBLE);
                    msgViewHolder.userVehicle.setVisibility(View.VISIBLE);

                    msgViewHolder.userName.setText(message.sourceInfo.name);
                    boolean isMale = false;
                    // isMale only chooses the default head icon; a null gender gives false.
                    if (message.sourceInfo.gender != null) {
                        isMale = "M".equals(message.sourceInfo.gender.toUpperCase()) ? true
                                : false;
                    }
                    // For a named sender the placeholder and error image depend on phone and
                    // gender, so this icon shows while the portrait loads or if loading fails.
                    int defaultHeadIconId = MethodsUtils.getDefaultHeadIconId(message.sourceInfo.phone,
                            isMale);
                    msgViewHolder.userIcon.setDefaultImageResId(defaultHeadIconId);
                    msgViewHolder.userIcon.setErrorImageResId(defaultHeadIconId);

                    // The sex icon compares the raw gender with lowercase 'f' only. 'f' gives the
                    // girl icon, while any other value, null and 'F' included, gives the boy icon.
                    if ("f".equals(message.sourceInfo.gender)) {
                        msgViewHolder.userSex.setImageDrawable(mContext.getResources()
                                .getDrawable(R.drawable.user_sex_girl));
                    } else {
                        msgViewHolder.userSex.setImageDrawable(mContext.getResources()
                                .getDrawable(R.drawable.user_sex_boy));
                    }
                } else {
                    // For an anonymous sender the portrait URL is swapped for a fixed string, so
                    // the sender's real portrait URL is never requested. The name is replaced by a
                    // fixed label, the sex icon and vehicle are hidden, and the anonymous
                    // placeholder is used.
                    iconUrl = "kkfkgkdfklgldffdvsdvdf";
                    msgViewHolder.userSex.setVisibility(View.GONE);
                    msgViewHolder.userVehicle.setVisibility(View.GONE);
                    msgViewHolder.userName.setText("匿名用户");
                    msgViewHolder.userIcon
                            .setDefaultImageResId(R.drawable.profile_activity_visitors_default_anony_ic);
                    msgViewHolder.userIcon
                            .setErrorImageResId(R.drawable.profile_activity_visitors_default_anony_ic);
                }
                // Runs after either branch has set its placeholders, so the correct default is in
                // place when the load starts.
                msgViewHolder.userIcon.setImageUrl(iconUrl, imageLoader);
                // A null or empty picture hides the photo view. Otherwise the photo is shown and
                // loaded, and a tap opens ImageDetailsActivity with the URL under the 'image_url'
                // extra.
                if (message.picture != null && !message.picture.equals("")) {
                    msgViewHolder.photos.setVisibility(View.VISIBLE);
                    msgViewHolder.photos.setImageUrl(message.picture, imageLoader);
                    final String photoUrl = message.picture;
                    msgViewHolder.photos.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            StatService.onEvent(mContext, "46", "pass", 1);

                            Intent intent = new Intent(mContext, ImageDetailsActivity.class);
                            intent.putExtra("image_url", photoUrl);
                            mContext.startActivity(intent);
                        }
                    });
                } else {
                    msgViewHolder.photos.setVisibility(View.GONE);
                }

                // The vehicle text is written on every bind, including anonymous rows where the
                // view is hidden.
                msgViewHolder.userVehicle.setText(message.sourceInfo.vehicle);
                msgViewHolder.content.setText(message.content);
                msgViewHolder.time.setText(message.time);
                break;
            case COMMENT:
                commentViewHolder.relyBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        showEditTextCallBack.onImageButtonClicked(message);

                    }
                });
                commentViewHolder.commentContent.setText(message.content);
                // LinkMovementMethod makes links inside the comment text clickable.
                commentViewHolder.commentContent.setMovementMethod(LinkMovementMethod.getInstance());
                commentViewHolder.relyTime.setText(message.time);
                break;
        }
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        // An answer of exactly "0" marks an original message and any other string marks a comment;
        // a null answer throws a NullPointerException here.
        return mMssages.get(position).answer.equals("0") ? MESSAGE : COMMENT;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType can return, MESSAGE and
        // COMMENT.
        return 2;
    }

    class MsgViewHolder {
        public NetHeadPhotoView userIcon;
        public TextView userName;
        public TextView userVehicle;
        public TextView content;
        public TextView time;
        public ImageButton reply;
        public NetworkImageView photos;
        public ImageView userSex;
    }

    class CommentViewHolder {
        public TextView commentContent;
        public TextView relyTime;
        public ImageButton relyBtn;

    }

    /**
     * Logs analytics event '22' each time a callback is registered, then stores the callback; a
     * later call replaces the earlier one.
     */
    public void setOnImageButtonClickListener(ShowEditTextCallBack showEditTextCallBack) {
        StatService.onEvent(mContext, "22", "pass", 1);
        this.showEditTextCallBack = showEditTextCallBack;
    }

    public interface ShowEditTextCallBack {
        void onImageButtonClicked(Message message);
    }

    /**
     * The checks run in order. An anonymous value of 'y' opens the unreachable screen, and a null
     * vehicle shows a toast. Otherwise the vehicle is stored in the shared
     * Variables.curNameOrVehicle before CarRoadProfileActivity is shown. mContext must be an
     * Activity for these casts to succeed.
     */
    private void showActivity(Message message) {
        if ("y".equals(message.anonymous)) {
            UnReachAbleActivity.show((Activity) mContext);
        } else if (message.sourceInfo.vehicle == null) {
            MethodsUtils.showToast("该用户未设置车牌号，无法访问", false);
        } else {
            Variables.curNameOrVehicle = message.sourceInfo.vehicle;
            CarRoadProfileActivity.show((Activity) mContext, true);
        }

    }
}
