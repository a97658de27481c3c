// Stand-in for LeanCloud IM's AVIMTypedMessage (IM router: small working replacement): type code, text and attributes.
package com.avos.avoscloud.im.v2;

import java.util.Map;

public class AVIMTypedMessage extends AVIMMessage {
    private final int messageType;
    private String text;
    private Map<String, Object> attrs;

    protected AVIMTypedMessage(AVIMReservedMessageType type) {
        messageType = type.getType();
    }

    public int getMessageType() {
        return messageType;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setAttrs(Map<String, Object> attrs) {
        this.attrs = attrs;
    }
}
