/*
 * Builds both rows from DatabaseHelper. The robot row uses the last stored SignPicsInfo and a
 * count kept by MethodsUtils. The private row uses the newest of the current user's ChatInfo
 * records. refresh is the one path that redraws both rows and posts the tab-dot event, so every
 * trigger goes through it. Bus registration lasts from createView to onDestroyView.
 */
package com.lantera.chemucao.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.AVIMMessageManager;
import com.lantera.chemucao.R;
import com.lantera.chemucao.Variables;
import com.lantera.chemucao.chat.DatabaseHelper;
import com.lantera.chemucao.chat.PrivateChatActivity;
import com.lantera.chemucao.chat.dao.ChatInfo;
import com.lantera.chemucao.chat.dao.SignPicsInfo;
import com.lantera.chemucao.events.BusProvider;
import com.lantera.chemucao.events.ChatTipEvent;
import com.lantera.chemucao.events.NewsTipDeleteEvent;
import com.lantera.chemucao.events.SignPicsTipEvent;
import com.lantera.chemucao.ui.HomeActivity;
import com.lantera.chemucao.ui.SignPicsActivity;
import com.lantera.chemucao.ui.baseui.BaseFragment;
import com.lantera.chemucao.utils.MethodsUtils;
import com.squareup.otto.Subscribe;

import java.util.List;

/**
 * The messages tab of HomeActivity: a row for the robot chat (SignPicsActivity) and a row for the private chats
 * (PrivateChatActivity), each with its latest message, time and unread dot. The rows are refreshed when the tab is
 * shown, on resume, on a push (SignPicsTipEvent) and on each received chat message; each refresh tells HomeActivity
 * whether the tab dot stays (ChatTipEvent) or may go (NewsTipDeleteEvent).
 */
public class MessageFragment extends BaseFragment {
    private View mRobotItem;
    private View mChatItem;
    /**
     * Database singleton fetched in createView; refresh relies on it being set.
     */
    private DatabaseHelper mHelper;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message, container, false);
        mHelper = DatabaseHelper.getInstance();
        mRobotItem = view.findViewById(R.id.robotItem);
        mChatItem = view.findViewById(R.id.privateChatItem);
        ((TextView) mRobotItem.findViewById(R.id.nameTv)).setText("木曹儿");
        ((ImageView) mRobotItem.findViewById(R.id.headImg)).setImageResource(R.drawable.logo);
        ((TextView) mChatItem.findViewById(R.id.nameTv)).setText("私聊");
        ((ImageView) mChatItem.findViewById(R.id.headImg)).setImageResource(MethodsUtils.getDefaultHeadIconId(null, false));
        // Each row opens its own chat screen, and returning here resumes the fragment, which
        // redraws the rows.
        mRobotItem.setOnClickListener(v -> SignPicsActivity.show(getActivity()));
        mChatItem.setOnClickListener(v -> PrivateChatActivity.show(getActivity()));
        BusProvider.getInstance().register(this);
        return view;
    }

    @Override
    protected void setLeftView() {
        super.setLeftView();
        mLeftView.setVisibility(View.GONE);
    }

    @Override
    protected void setTitle() {
        super.setTitle();
        mTitle.setText("消息");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fragments resume after HomeActivity.onResume has registered its receive handler; this one replaces it, does
        // the same work, then refreshes the rows.
        AVIMMessageManager.registerDefaultMessageHandler(((HomeActivity) getActivity()).new ReciverMsgHandler() {
            @Override
            public void onMessage(AVIMMessage message, AVIMConversation conversation, AVIMClient client) {
                super.onMessage(message, conversation, client);
                // A message can arrive after the fragment is detached, when refresh could not
                // reach the activity or the rows, so it is skipped.
                if (isAdded()) {
                    refresh();
                }
            }
        });
        // Draws the rows at once as well, not only when the next message arrives.
        refresh();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only showing the tab redraws the rows; hiding it leaves them as they were.
        if (!hidden) {
            refresh();
        }
    }

    @Subscribe
    public void onSignPicsTip(SignPicsTipEvent event) {
        refresh();
    }

    @Override
    public void onDestroyView() {
        // Pairs with the register in createView, so a recreated view registers again without a
        // duplicate.
        BusProvider.getInstance().unregister(this);
        super.onDestroyView();
    }

    private void refresh() {
        // The list is taken in stored order and its last entry counts as the newest robot message.
        // An empty list blanks the row and its time.
        List<SignPicsInfo> robot = mHelper.queryAll();
        SignPicsInfo last = robot.isEmpty() ? null : robot.get(robot.size() - 1);
        // Any positive count marks the robot row unread.
        boolean robotUnread = MethodsUtils.getIsRead(getActivity()) > 0;
        setRow(mRobotItem, last == null ? "" : last.getContent(), last == null ? null : last.getShowTime(), robotUnread);

        ChatInfo latest = null;
        boolean chatUnread = false;
        // Scans all of this user's chats. The record with the largest time becomes the preview,
        // and any single unread record lights the dot. On equal times the first record met stays,
        // because the comparison is strict.
        for (ChatInfo info : mHelper.queryChatInfoByMyPhone(Variables.userPhoneNumber)) {
            if (latest == null || info.getTime() > latest.getTime()) {
                latest = info;
            }
            chatUnread |= !info.getIsread();
        }
        // The preview reads name:content; a record named A with content hi shows A:hi.
        setRow(mChatItem, latest == null ? "" : latest.getName() + ":" + latest.getContent(),
                latest == null ? null : latest.getTime(), chatUnread);

        // Unread chats keep the tab dot, and the dot is cleared only when neither row is unread.
        // Unread robot messages alone post nothing, so the dot stays as it was.
        if (chatUnread) {
            BusProvider.getInstance().post(new ChatTipEvent());
        } else if (!robotUnread) {
            BusProvider.getInstance().post(new NewsTipDeleteEvent());
        }
    }

    /**
     * A null time blanks the time text instead of formatting it.
     */
    private void setRow(View row, String content, Long time, boolean unread) {
        ((TextView) row.findViewById(R.id.contentTv)).setText(content);
        ((TextView) row.findViewById(R.id.timeTv)).setText(time == null ? "" : MethodsUtils.systemTime(time));
        row.findViewById(R.id.unReadImg).setVisibility(unread ? View.VISIBLE : View.GONE);
    }
}
