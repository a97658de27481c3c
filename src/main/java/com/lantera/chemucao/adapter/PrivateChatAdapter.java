/*
 * Lists private chat conversations in a RecyclerView, one row per ChatInfo, showing the name, last
 * content, formatted time, an unread marker and a portrait. The list arrives through addData,
 * which replaces the reference and refreshes everything; until then the adapter reports zero
 * items. Portraits load through a Volley ImageLoader backed by a small per-adapter LruCache. Taps
 * and long taps on a row are forwarded, together with the whole list and the row's layout
 * position, to listeners registered through setOnItemClickListener and setOnRemoveClickListener.
 * When no listener is registered the gesture does nothing.
 */
package com.lantera.chemucao.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.lantera.chemucao.MucaoApplication;
import com.baidu.mobstat.StatService;
import com.lantera.chemucao.R;
import com.lantera.chemucao.chat.DatabaseHelper;
import com.lantera.chemucao.chat.dao.ChatInfo;
import com.lantera.chemucao.ui.view.CircleImageView;
import com.lantera.chemucao.utils.MethodsUtils;

import java.util.List;

public class PrivateChatAdapter extends RecyclerView.Adapter<PrivateChatAdapter.ViewHolder> {

    private Context mContext;
    private List<ChatInfo> mInfo;
    private DatabaseHelper mHelper;
    private onItemClickListener mListener;
    private onRemoveClickListener mRemovedListener;
    private RequestQueue mQueue;
    ImageLoader imageLoader;
    ImageLoader.ImageCache imageCache;
    /**
     * Backing store for imageCache, keyed by image URL.
     */
    LruCache<String, Bitmap> lruCache;


    public PrivateChatAdapter(Context context) {
        mContext = context;
        mHelper = DatabaseHelper.getInstance();
        // Uses the app's photo queue; each adapter builds its own cache. LruCache without a sizeOf override
        // counts entries, so at most 20 bitmaps are kept whatever their size.
        mQueue = MucaoApplication.getContext().getPhotoRequestQueue();
        lruCache = new LruCache<>(20);
        imageCache = new ImageLoader.ImageCache() {
            @Override
            public Bitmap getBitmap(String url) {
                return lruCache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                lruCache.put(url, bitmap);
            }
        };

        imageLoader = new ImageLoader(mQueue, imageCache);
    }


    /**
     * Keeps the caller's list object rather than a copy, then rebinds every row through
     * notifyDataSetChanged.
     */
    public void addData(List<ChatInfo> datas) {
        mInfo = datas;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(onItemClickListener listener) {
        mListener = listener;
    }


    public void setOnRemoveClickListener(onRemoveClickListener listener) {
        mRemovedListener = listener;
    }


    @Override
    public PrivateChatAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Because the view is inflated with a null parent, layout params from the XML root are not
        // applied to the row.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.private_chat_item,
                null);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(PrivateChatAdapter.ViewHolder holder, int position) {
        // Matches getItemCount: with a null or empty list, no row is bound.
        if (mInfo != null && mInfo.size() > 0) {
            Log.e("chat_dev", "size:" + mInfo.size());
            ChatInfo infos = mInfo.get(position);
            holder.nameTv.setText(infos.getName());
            holder.contentTv.setText(infos.getContent());
            holder.timeTv.setText(MethodsUtils.systemTime(infos.getTime()));
            // Only a read flag equal to false shows the unread marker; any other value hides it.
            if (mInfo.get(position).getIsread().equals(false)) {
                holder.unReadImg.setVisibility(View.VISIBLE);
                Log.e("chat_dev", "未读信息");
            } else {
                holder.unReadImg.setVisibility(View.GONE);
                Log.e("chat_dev", "已读信息");
            }

            // 设置头像
            String iconUrl = "http://oss.portrait-host.example/user/portrait/" + infos.getPhone() + ".png";
            // With a phone number, the portrait URL built from it is loaded. With a null or empty
            // phone, a default icon is set and the URL passed is null.
            if (!TextUtils.isEmpty(infos.getPhone())) {
                holder.headImg.setImageUrl(iconUrl,imageLoader);
            } else {
                holder.headImg.setDefaultImageResId(MethodsUtils.getDefaultHeadIconId(infos.getPhone(), false));
                holder.headImg.setImageUrl(null, imageLoader);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Returns zero for a null or empty list and the list size otherwise.
        return mInfo != null && mInfo.size() > 0 ? mInfo.size() : 0;
    }


    /**
     * Holds a row's views and wires its listeners once per holder. Positions are read at click
     * time through getLayoutPosition, so a recycled holder reports its current row.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView unReadImg;
        private CircleImageView headImg;
        private TextView nameTv;
        private TextView contentTv;
        private TextView timeTv;
        private RelativeLayout layout;

        public ViewHolder(View itemView) {
            super(itemView);
            unReadImg = (ImageView) itemView.findViewById(R.id.unReadImg);
            headImg = (CircleImageView) itemView.findViewById(R.id.headImg);
            nameTv = (TextView) itemView.findViewById(R.id.nameTv);
            contentTv = (TextView) itemView.findViewById(R.id.contentTv);
            timeTv = (TextView) itemView.findViewById(R.id.timeTv);
            layout = (RelativeLayout) itemView.findViewById(R.id.layout);

            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Both analytics events are logged on every tap, before the list and listener
                    // checks.
                    StatService.onEvent(mContext, "54", "pass", 1);

                    StatService.onEvent(mContext, "53", "pass", 1);
                    if (mInfo != null && mInfo.size() > 0) {
                        if (mListener != null) {
                            mListener.onItemClick(mInfo, getLayoutPosition());
                        }
                    }
                }
            });


            layout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {

                    if (mInfo != null && mInfo.size() > 0) {
                        if (mRemovedListener != null) {
                            int position = getLayoutPosition();
                            mRemovedListener.onRemovedClilck(mInfo, position);
                        }
                    }
                    // Returning true consumes the long press, so no ordinary click is delivered
                    // after it.
                    return true;
                }
            });
        }
    }

    public interface onItemClickListener {
        void onItemClick(List<ChatInfo> chatInfos, int position);
    }

    public interface onRemoveClickListener {
        void onRemovedClilck(List<ChatInfo> chatInfos, int position);
    }
}
