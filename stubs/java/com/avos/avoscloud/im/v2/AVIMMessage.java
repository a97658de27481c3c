// Stand-in for LeanCloud IM's AVIMMessage (IM router: small working replacement).
package com.avos.avoscloud.im.v2;

import java.io.IOException;

public class AVIMMessage {
    String from;
    String messageId;
    String conversationId;
    long timestamp;

    public String getFrom() {
        return from;
    }

    public String getMessageId() {
        return messageId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    // Run by the router when the message is sent: sender, conversation, a new id and the server time.
    protected void stamp(String from, String conversationId) throws IOException {
        this.from = from;
        this.conversationId = conversationId;
        messageId = AVIMRouter.newId();
        timestamp = System.currentTimeMillis();
    }
}
