/*
 * Shows the signed-in user's list of private chats and keeps it current as instant messages
 * arrive; the list is stored in the local database under the user's phone. A global message
 * handler turns each incoming message into a one-line summary: the text after the first colon, or
 * a fixed label for image, audio and location messages. It replaces the sender's stored entry and
 * refreshes the list through static references to the visible layout and adapter. Tapping an entry
 * finds or creates a two-member conversation with that phone and opens the chat screen. The remove
 * button asks for confirmation before deleting the entry from both the list and the database.
 */
package com.lantera.chemucao.chat;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMConversationQuery;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.AVIMMessageHandler;
import com.avos.avoscloud.im.v2.AVIMMessageManager;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationQueryCallback;
import com.avos.avoscloud.im.v2.messages.AVIMAudioMessage;
import com.avos.avoscloud.im.v2.messages.AVIMImageMessage;
import com.avos.avoscloud.im.v2.messages.AVIMLocationMessage;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.lantera.chemucao.R;
import com.lantera.chemucao.Variables;
import com.lantera.chemucao.adapter.PrivateChatAdapter;
import com.lantera.chemucao.chat.dao.ChatInfo;
import com.lantera.chemucao.ui.ChatActivity;
import com.lantera.chemucao.ui.baseui.BaseActivity;
import com.lantera.chemucao.ui.view.CustomDialog;
import com.lantera.chemucao.utils.LogUtils;
import com.lantera.chemucao.utils.MethodsUtils;

import java.util.Arrays;
import java.util.List;

public class PrivateChatActivity extends BaseActivity implements PrivateChatAdapter.onItemClickListener, PrivateChatAdapter.onRemoveClickListener {
    private RecyclerView mRecyclerView;
    /**
     * Static so that the static requestData and MsgHandler can reach the screen currently shown;
     * onDestroy clears it, and requestData does nothing while it or the adapter is null.
     */
    private static RelativeLayout mLayout;
    private static PrivateChatAdapter mAdapter;
    private String mConversationId;
    private static AVIMConversation mAvimConversation;
    private String mReceiver;
    private String mConversationName;
    private static DatabaseHelper mHelper;
    private static final String TAG = "PrivateChatActivity";
    /**
     * Shared values: onMessage writes nick and content for the message being handled, and
     * onItemClick reuses phone and nick for the tapped entry.
     */
    private static String phone;
    private static String nick;
    private static String content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_private_chat);
        // Opens the IM client for the current phone before the list is built; a missing phone or a
        // failed open only shows a toast, and the list still loads from the database.
        openConnection();
        initView();
        //注册一条全局的消息接收器, 所有会话的消息都会先经过这个消息接收器
        AVIMMessageManager.registerDefaultMessageHandler(new MsgHandler());
    }

    @Override
    protected void initContentView() {

    }

    @Override
    protected void initView() {
        mLayout = (RelativeLayout) findViewById(R.id.layout);
        mHelper = DatabaseHelper.getInstance();
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager gm = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(gm);
        mAdapter = new PrivateChatAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
        requestData();
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnRemoveClickListener(this);
    }

    /**
     * Reads every stored chat for the current user's phone and hands the result to the adapter. It
     * hides the empty-state layout when there is at least one entry and shows it otherwise. It
     * returns early when no screen is alive, so messages arriving then are still saved by
     * judgeDataBase but only shown on the next refresh.
     */
    public static void requestData() {
           if (mLayout == null || mAdapter == null) {
               return;
           }
           List<ChatInfo> list = mHelper.queryChatInfoByMyPhone(Variables.userPhoneNumber);
            if (list != null && list.size() > 0) {
                mLayout.setVisibility(View.GONE);
                LogUtils.i("PrivateChatActivity", list.toString());
                mAdapter.addData(list);
            } else {
                mLayout.setVisibility(View.VISIBLE);
            }

    }
    
    //打开连接
    private void openConnection() {
        // An empty or null user phone means no one is signed in, so no client is opened.
        if (!TextUtils.isEmpty(Variables.userPhoneNumber)) {
            AVIMClient mClient = AVIMClient.getInstance(Variables.userPhoneNumber);
            mClient.open(new AVIMClientCallback() {
                @Override
                public void done(AVIMClient avimClient, AVIMException e) {
                    if (e == null) {
                        Log.d("Chat", avimClient.getClientId());
                    } else {
                        MethodsUtils.showToast("网络连接异常,请稍后再试", true);
                    }
                }
            });
        } else {
            MethodsUtils.showToast("网络连接异常,请稍后再试", true);
        }
    }

    /**
     * 判断数据库里有没有这个人,有则覆盖掉存新数据,否则新建
     * @param message
     * @param content
     * @param nick
     */
    public static void judgeDataBase(AVIMMessage message, String content, String nick) {
        // The entry has a null id, the sender as its phone, the message time and a false flag, and
        // is filed under the current user's phone.
        ChatInfo info = new ChatInfo(null, message.getFrom(), nick,
                content, message.getTimestamp(), false, Variables.userPhoneNumber);
        // Deleting first removes earlier entries stored under this sender's phone, so the list
        // keeps only the newest message; both branches then refresh the visible list.
        if (mHelper.isChatInfoSaved(message.getFrom())) {
            mHelper.deleteChatInfoByPhone(message.getFrom());
            mHelper.saveChat(info);
            requestData();
            LogUtils.i(TAG, "保存数据");
        } else {
            mHelper.saveChat(info);
            requestData();
        }
    }

    /**
     * 全局消息接收器，所有会话的消息都由defaultMessageHandler收取。
     */
    public static class MsgHandler extends AVIMMessageHandler {

        /**
         * 接收到新的消息后，调用的回调函数
         * @param message
         * @param conversation
         * @param client
         */
        @Override
        public void onMessage(AVIMMessage message, final AVIMConversation conversation, AVIMClient client) {
            super.onMessage(message, conversation, client);
            Log.i("msgtrace", "收到了新的消息从:" + message.getFrom());
            //收到的是文本消息
            if (message instanceof AVIMTextMessage) {
                AVIMTextMessage msg = (AVIMTextMessage) message;
                String msgStr = msg.getText();
                Log.i("msgtrace", "全部内容:" + msgStr);
                if (msgStr == null) {
                    msgStr = "";
                }
                //拆分信息
                String[] strs = msgStr.split(":", 2);
                for (int i = 0; i < strs.length; i++) {
                    content = strs.length > 1 ? strs[1] : msgStr;
                    Log.e("msgtrace","聊天内容:"+content);
                    Log.e("msgtrace","名字那块:"+strs[0]);
                    nick = nickOf(strs[0]);
                    Log.i("msgtrace", "nick:" + nick);
                }
                if (strs.length == 0) {
                    content = msgStr;
                    nick = "";
                }

                // The summary travels through the shared static fields, which the next message
                // overwrites.
                judgeDataBase(message, content, nick);

            } else if (message instanceof AVIMImageMessage) {
                AVIMImageMessage msg = (AVIMImageMessage) message;
                String msgStr = msg.getText();
                Log.i("msgtrace", "全部内容:" + msgStr);
                 // For media messages, the whole text field is treated as the name part and the
                 // stored summary is a fixed label.
                 nick = nickOf(msgStr);
                judgeDataBase(message, "[图片消息]", nick);
            } else if (message instanceof AVIMAudioMessage) {
                AVIMAudioMessage msg = (AVIMAudioMessage) message;
                String msgStr = msg.getText();
                Log.i("msgtrace", "全部内容:" + msgStr);
                nick = nickOf(msgStr);
                judgeDataBase(message, "[语音消息]", nick);
            } else if (message instanceof AVIMLocationMessage) {
                AVIMLocationMessage msg = (AVIMLocationMessage) message;
                String msgStr = msg.getText();
                Log.i("msgtrace", "全部内容:" + msgStr);
                nick = nickOf(msgStr);
                judgeDataBase(message, "[位置消息]", nick);
            }
        }

        /**
         * Drops as many leading characters as Variables.myName has: with a four-character name,
         * "abcdBob" becomes "Bob". A field shorter than that name is returned unchanged, and null
         * becomes an empty string.
         */
        private static String nickOf(String nameField) {
            if (nameField == null) {
                return "";
            }
            int lengthStart = Variables.myName.length();
            if (lengthStart > nameField.length()) {
                return nameField;
            }
            return nameField.substring(lengthStart);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        //在onresume中也要添加监听
        AVIMMessageManager.registerDefaultMessageHandler(new MsgHandler());
        requestData();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static references only while they still belong to this instance, so a newer
        // instance that has already set its own in initView keeps them.
        if (mRecyclerView != null && mRecyclerView.getAdapter() == mAdapter) {
            mLayout = null;
            mAdapter = null;
        }
    }

    /**
     * 显示对话列表
     *
     * @param act
     */
    public static void show(Activity act) {
        Intent intent = new Intent(act, PrivateChatActivity.class);
        act.startActivity(intent);
    }

    @Override
    protected boolean showActionBar() {
        return true;
    }

    @Override
    protected void setTitle() {
        super.setTitle();
        mTitle.setText("消息");
    }

    @Override
    protected void setLeftView() {
        super.setLeftView();
        mLeftImageView.setVisibility(View.VISIBLE);
        mLeftImageView.setImageResource(R.drawable.chat_back_selector);
        mLeftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 进入聊天界面,定义对话
     * @param phone
     */
    public void intoChat(String phone) {
        // Kept in a field because the nested callbacks read it later.
        mReceiver = phone;
        //根据发送人和接收人定义对话
        mConversationName = Variables.userPhoneNumber + "&" + mReceiver;

        AVIMClient mClient = AVIMClient.getInstance(Variables.userPhoneNumber);
        LogUtils.i(TAG, "发送人:" + Variables.userPhoneNumber);
        // 以当前用户登录
        mClient.open(new AVIMClientCallback() {
            @Override
            public void done(final AVIMClient avimClient, AVIMException e) {
                if (e == null) {
                    //查询是否已经有这样的对话
                    AVIMConversationQuery query = avimClient.getQuery();
                    //查询包含接收人和自己两个人的对话
                    query.withMembers(Arrays.asList(mReceiver, Variables.userPhoneNumber));
                    //按照人数进行过滤
                    query.whereSizeEqual("m", 2);
                    //查询是否有这样的对话，如果有，返回第一条
                    query.findInBackground(new AVIMConversationQueryCallback() {
                        @Override
                        public void done(final List<AVIMConversation> list, AVIMException e) {
                            // A query error only prints its stack trace; no toast and no screen
                            // change follow.
                            if (filterException(e)) {
                                //如果有,则直接进入聊天界面，
                                if (null != list && list.size() > 0) {
                                    MethodsUtils.showToast("对话已存在", true);
                                    mAvimConversation = list.get(0);
                                    //list中获取贯穿始终的会话id,默认第一条
                                    mConversationId = list.get(0).getConversationId();
                                    ChatActivity.show(PrivateChatActivity.this, mConversationId);
                                    // onItemClick set Variables.curPhone to the tapped phone, so
                                    // this removes that contact's entry once its chat is opened.
                                    mHelper.deleteChatInfoByPhone(Variables.curPhone);
                                } else {
                                    //如果没有,则创建对话
                                    avimClient.createConversation(Arrays.asList(mReceiver), mConversationName, null, new AVIMConversationCreatedCallback() {
                                        @Override
                                        public void done(AVIMConversation avimConversation, AVIMException e) {
                                            // A failed creation leaves the screen as it is, with
                                            // no message.
                                            if (e == null) {
                                                LogUtils.i(TAG, "接收人:" + mReceiver);
                                                MethodsUtils.showToast("创建对话成功", true);
                                                mConversationId = avimConversation.getConversationId();
                                                ChatActivity.show(PrivateChatActivity.this, mConversationId);
                                                mHelper.deleteChatInfoByPhone(Variables.curPhone);
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    });
                } else {
                    MethodsUtils.showToast("网络连接异常,请稍后再试", true);
                }
            }
        });
    }

    /**
     * Returns true when there was no error; on an error, prints the stack trace and returns false.
     */
    protected boolean filterException(Exception e) {
        if (e != null) {
            e.printStackTrace();
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onItemClick(List<ChatInfo> mInfo, int position) {
        // Records the tapped contact in Variables.curPhone and curName before the conversation is
        // opened; intoChat later deletes the stored entry by curPhone.
        phone = mInfo.get(position).getPhone();
        nick = mInfo.get(position).getName();
        Variables.curPhone = phone;
        Variables.curName = nick;
        intoChat(mInfo.get(position).getPhone());
    }

    /**
     * 做判断是否删除
     *
     * @param mInfo
     */
    @Override
    public void onRemovedClilck(final List<ChatInfo> mInfo, final int position) {
        CustomDialog.Builder builder = new CustomDialog.Builder(PrivateChatActivity.this);
        builder.setNegativeButton("     NO     ", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        })
                .setPositiveButton("     YES     ", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The entry is read before it is removed, so its phone is still available
                        // for the database delete; the adapter is notified with the same position
                        // so only that row changes.
                        ChatInfo info = mInfo.get(position);
                        mInfo.remove(position);
                        mAdapter.notifyItemRemoved(position);
                        mHelper.deleteChatInfoByPhone(info.getPhone());
                        // The empty-state layout returns once the last entry is gone.
                        if (mInfo == null || mInfo.size() == 0) {
                            mLayout.setVisibility(View.VISIBLE);
                        }
                        dialog.dismiss();
                    }
                });
        Dialog dialog = builder.setMessage("您确定要删除这条私聊吗")
                .create();
        // Only the buttons close the dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();


    }
}
