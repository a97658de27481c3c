// Part of the stand-in for LeanCloud IM (IM router: small working replacement). The in-process "server": clients,
// conversations with their stored messages, and messages waiting for a client that is not open. State is static, so
// every client in the process talks through it; every callback and delivery is posted to the main looper.
package com.avos.avoscloud.im.v2;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class AVIMRouter {
    static final class Room {
        final String id;
        final String name;
        final List<String> members;
        final Map<String, Object> attributes;
        final List<AVIMMessage> messages = new ArrayList<>();

        Room(String id, String name, List<String> members, Map<String, Object> attributes) {
            this.id = id;
            this.name = name;
            this.members = members;
            this.attributes = attributes;
        }
    }

    static final Map<String, AVIMClient> CLIENTS = new HashMap<>();
    static final Map<String, Room> ROOMS = new LinkedHashMap<>();
    private static final Map<String, List<AVIMMessage>> PENDING = new HashMap<>();

    /** For tests: forgets every client, conversation, queued message and the registered handler. */
    public static void reset() {
        CLIENTS.clear();
        ROOMS.clear();
        PENDING.clear();
        AVIMMessageManager.defaultHandler = null;
    }

    static String newId() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 24);
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    // Hands a stored message to every other member: at once if its client is open, else when it opens.
    static void deliver(AVIMMessage message) {
        for (String member : ROOMS.get(message.conversationId).members) {
            if (member.equals(message.from)) continue;
            AVIMClient client = CLIENTS.get(member);
            if (client != null && client.opened) {
                hand(client, message);
            } else {
                List<AVIMMessage> queue = PENDING.get(member);
                if (queue == null) PENDING.put(member, queue = new ArrayList<>());
                queue.add(message);
            }
        }
    }

    static void flush(AVIMClient client) {
        List<AVIMMessage> queue = PENDING.remove(client.getClientId());
        if (queue != null) for (AVIMMessage m : queue) hand(client, m);
    }

    private static void hand(final AVIMClient client, final AVIMMessage message) {
        post(() -> {
            AVIMMessageHandler handler = AVIMMessageManager.defaultHandler;
            if (handler != null) handler.onMessage(message, client.getConversation(message.conversationId), client);
        });
    }
}
