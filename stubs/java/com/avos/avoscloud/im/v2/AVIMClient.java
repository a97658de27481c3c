// Stand-in for LeanCloud IM's AVIMClient (IM router: small working replacement). One client per id; open/close,
// conversation create, query and lookup go through AVIMRouter.
package com.avos.avoscloud.im.v2;

import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Open and close always report success with no error and no network, unlike LeanCloud's client;
 * open then hands over messages queued while closed, and conversations live in AVIMRouter.
 */
public class AVIMClient {
    private final String clientId;
    boolean opened;

    private AVIMClient(String clientId) {
        this.clientId = clientId;
    }

    public static synchronized AVIMClient getInstance(String clientId) {
        AVIMClient client = AVIMRouter.CLIENTS.get(clientId);
        if (client == null) AVIMRouter.CLIENTS.put(clientId, client = new AVIMClient(clientId));
        return client;
    }

    public String getClientId() {
        return clientId;
    }

    public void open(final AVIMClientCallback callback) {
        opened = true;
        AVIMRouter.post(() -> callback.done(this, null));
        AVIMRouter.flush(this);
    }

    public void close(final AVIMClientCallback callback) {
        opened = false;
        AVIMRouter.post(() -> callback.done(this, null));
    }

    public AVIMConversationQuery getQuery() {
        return new AVIMConversationQuery(this);
    }

    public void createConversation(List<String> members, String name, Map<String, Object> attributes,
                                   final AVIMConversationCreatedCallback callback) {
        List<String> all = new ArrayList<>(members);
        if (!all.contains(clientId)) all.add(clientId);
        AVIMRouter.Room room = new AVIMRouter.Room(AVIMRouter.newId(), name, all, attributes);
        AVIMRouter.ROOMS.put(room.id, room);
        final AVIMConversation conversation = getConversation(room.id);
        AVIMRouter.post(() -> callback.done(conversation, null));
    }

    public AVIMConversation getConversation(String conversationId) {
        return new AVIMConversation(this, conversationId);
    }
}
