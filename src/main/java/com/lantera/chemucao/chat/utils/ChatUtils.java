/*
 * Opens the private chat with a peer in up to three asynchronous steps, each started from inside
 * the previous callback. First it signs the client in as Variables.userPhoneNumber. Then it
 * queries for a conversation that includes both phones and has exactly two members. If no such
 * conversation is found, it creates one. A failure at any step prints the error, shows a toast and
 * stops; success on either path ends in show.
 */
package com.lantera.chemucao.chat.utils;

import android.content.Context;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMConversationQuery;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationQueryCallback;
import com.lantera.chemucao.Variables;
import com.lantera.chemucao.chat.DatabaseHelper;
import com.lantera.chemucao.ui.ChatActivity;
import com.lantera.chemucao.utils.MethodsUtils;

import java.util.Arrays;
import java.util.List;

/**
 * Opens the private chat with a peer: finds the two-member conversation of the signed-in user and the peer, or creates
 * it named "me&peer", then shows ChatActivity and drops the peer's preview row (ChatActivity saves it back as read).
 */
public class ChatUtils {

    /**
     * context and helper are captured by the callbacks and used only after the network calls
     * return.
     */
    public static void intoChat(final Context context, final DatabaseHelper helper, final String phone) {
        final String me = Variables.userPhoneNumber;
        AVIMClient.getInstance(me).open(new AVIMClientCallback() {
            @Override
            public void done(final AVIMClient avimClient, AVIMException e) {
                if (e != null) {
                    e.printStackTrace();
                    MethodsUtils.showToast("请求失败", false);
                    return;
                }
                AVIMConversationQuery query = avimClient.getQuery();
                // withMembers matches conversations holding both phones; whereSizeEqual on the
                // member field "m" then excludes groups with more members.
                query.withMembers(Arrays.asList(phone, me));
                query.whereSizeEqual("m", 2);
                query.findInBackground(new AVIMConversationQueryCallback() {
                    @Override
                    public void done(List<AVIMConversation> list, AVIMException e) {
                        if (e != null) {
                            e.printStackTrace();
                            MethodsUtils.showToast("请求失败", false);
                        } else if (list != null && list.size() > 0) {
                            MethodsUtils.showToast("对话已存在", true);
                            show(context, helper, phone, list.get(0));
                        } else {
                            // Only the peer is passed as a member. The name puts the signed-in
                            // user first, so user "111" and peer "222" give "111&222".
                            avimClient.createConversation(Arrays.asList(phone), me + "&" + phone, null, new AVIMConversationCreatedCallback() {
                                @Override
                                public void done(AVIMConversation avimConversation, AVIMException e) {
                                    if (e == null) {
                                        MethodsUtils.showToast("创建对话成功", true);
                                        show(context, helper, phone, avimConversation);
                                    } else {
                                        e.printStackTrace();
                                        MethodsUtils.showToast("请求失败", false);
                                    }
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    private static void show(Context context, DatabaseHelper helper, String phone, AVIMConversation conversation) {
        // The chat screen is started first, and the preview row is removed after it.
        ChatActivity.show(context, conversation.getConversationId());
        helper.deleteChatInfoByPhone(phone);
    }
}
