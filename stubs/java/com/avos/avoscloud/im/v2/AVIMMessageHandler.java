// Stand-in for LeanCloud IM's AVIMMessageHandler (IM router: small working replacement). The router calls onMessage on the
// main thread for each message delivered to an open client; subclasses override it.
package com.avos.avoscloud.im.v2;

import android.util.Log;

public class AVIMMessageHandler {
    public void onMessage(AVIMMessage message, AVIMConversation conversation, AVIMClient client) {
        Log.d("AVIMMessageHandler", client.getClientId() + " got " + message.getMessageId() + " from " + message.getFrom());
    }
}
