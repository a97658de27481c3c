// Stand-in for LeanCloud IM's AVIMImageMessage (IM router: small working replacement).
package com.avos.avoscloud.im.v2.messages;

import com.avos.avoscloud.im.v2.AVIMReservedMessageType;

import java.io.File;
import java.io.IOException;

public class AVIMImageMessage extends AVIMFileMessage {
    public AVIMImageMessage(String localPath) throws IOException {
        super(AVIMReservedMessageType.ImageMessageType, new File(localPath));
    }
}
