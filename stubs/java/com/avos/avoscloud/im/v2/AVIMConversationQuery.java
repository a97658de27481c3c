// Stand-in for LeanCloud IM's AVIMConversationQuery (IM router: small working replacement): finds the router's
// conversations holding all the given members, optionally with exactly n members ("m").
package com.avos.avoscloud.im.v2;

import com.avos.avoscloud.im.v2.callback.AVIMConversationQueryCallback;

import java.util.ArrayList;
import java.util.List;

public class AVIMConversationQuery {
    private final AVIMClient client;
    private List<String> members = new ArrayList<>();
    private int memberCount = -1;

    AVIMConversationQuery(AVIMClient client) {
        this.client = client;
    }

    public AVIMConversationQuery withMembers(List<String> members) {
        this.members = new ArrayList<>(members);
        return this;
    }

    public AVIMConversationQuery whereSizeEqual(String key, int size) {
        if ("m".equals(key)) memberCount = size;
        return this;
    }

    public void findInBackground(final AVIMConversationQueryCallback callback) {
        final List<AVIMConversation> found = new ArrayList<>();
        for (AVIMRouter.Room room : AVIMRouter.ROOMS.values()) {
            if (room.members.containsAll(members) && (memberCount < 0 || room.members.size() == memberCount)) {
                found.add(client.getConversation(room.id));
            }
        }
        AVIMRouter.post(() -> callback.done(found, null));
    }
}
