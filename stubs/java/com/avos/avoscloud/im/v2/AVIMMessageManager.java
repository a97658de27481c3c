// Stand-in for LeanCloud IM's AVIMMessageManager (IM router: small working replacement): one default handler slot, the
// last registered wins.
package com.avos.avoscloud.im.v2;

public class AVIMMessageManager {
    static AVIMMessageHandler defaultHandler;

    public static void registerDefaultMessageHandler(AVIMMessageHandler handler) {
        defaultHandler = handler;
    }
}
