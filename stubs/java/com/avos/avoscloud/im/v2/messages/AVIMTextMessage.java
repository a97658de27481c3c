// Stand-in for LeanCloud IM's AVIMTextMessage (IM router: small working replacement).
package com.avos.avoscloud.im.v2.messages;

import com.avos.avoscloud.im.v2.AVIMReservedMessageType;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;

public class AVIMTextMessage extends AVIMTypedMessage {
    public AVIMTextMessage() {
        super(AVIMReservedMessageType.TextMessageType);
    }
}
