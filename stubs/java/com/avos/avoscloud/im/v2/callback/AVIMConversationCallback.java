// Stand-in for LeanCloud IM's AVIMConversationCallback (IM router: small working replacement).
package com.avos.avoscloud.im.v2.callback;

import com.avos.avoscloud.im.v2.AVIMException;

public abstract class AVIMConversationCallback {
    public abstract void done(AVIMException e);
}
