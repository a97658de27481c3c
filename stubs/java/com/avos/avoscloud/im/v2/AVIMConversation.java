// Stand-in for LeanCloud IM's AVIMConversation (IM router: small working replacement): a client's handle on a router
// conversation. Sending stamps and stores the message, then hands it to the other members; history comes oldest first.
package com.avos.avoscloud.im.v2;

import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.callback.AVIMMessagesQueryCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AVIMConversation {
    private final AVIMClient client;
    private final String conversationId;

    AVIMConversation(AVIMClient client, String conversationId) {
        this.client = client;
        this.conversationId = conversationId;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void sendMessage(AVIMMessage message, final AVIMConversationCallback callback) {
        AVIMRouter.Room room = AVIMRouter.ROOMS.get(conversationId);
        AVIMException error = room == null ? notFound() : null;
        if (room != null) {
            try {
                message.stamp(client.getClientId(), conversationId);
                room.messages.add(message);
            } catch (IOException e) {
                error = new AVIMException(e.toString());
            }
        }
        final AVIMException e = error;
        AVIMRouter.post(() -> callback.done(e));
        if (e == null) AVIMRouter.deliver(message);
    }

    // The newest `limit` messages.
    public void queryMessages(int limit, AVIMMessagesQueryCallback callback) {
        queryMessages(null, 0, limit, callback);
    }

    // Up to `limit` messages older than the one with msgId (or, if unknown, than timestamp).
    public void queryMessages(String msgId, long timestamp, int limit, final AVIMMessagesQueryCallback callback) {
        AVIMRouter.Room room = AVIMRouter.ROOMS.get(conversationId);
        if (room == null) {
            final AVIMException e = notFound();
            AVIMRouter.post(() -> callback.done(null, e));
            return;
        }
        List<AVIMMessage> all = room.messages;
        int end = all.size();
        if (msgId != null) {
            end = 0;
            while (end < all.size() && !msgId.equals(all.get(end).messageId)) end++;
            if (end == all.size()) {
                end = 0;
                while (end < all.size() && all.get(end).timestamp < timestamp) end++;
            }
        }
        final List<AVIMMessage> page = new ArrayList<>(all.subList(Math.max(0, end - limit), end));
        AVIMRouter.post(() -> callback.done(page, null));
    }

    private AVIMException notFound() {
        return new AVIMException("Conversation not found: " + conversationId);
    }
}
