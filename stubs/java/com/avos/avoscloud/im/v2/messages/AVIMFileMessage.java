// Stand-in for LeanCloud IM's AVIMFileMessage (IM router: small working replacement). Sending uploads the local file:
// it is copied into the router's file store (app files dir, "avim-files") and its file:// URL becomes getFileUrl().
package com.avos.avoscloud.im.v2.messages;

import android.net.Uri;

import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.im.v2.AVIMReservedMessageType;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;

public class AVIMFileMessage extends AVIMTypedMessage {
    private File localFile;
    private String fileUrl;

    protected AVIMFileMessage(AVIMReservedMessageType type) {
        super(type);
    }

    protected AVIMFileMessage(AVIMReservedMessageType type, File file) throws IOException {
        super(type);
        if (!file.isFile()) throw new FileNotFoundException(file.getPath());
        localFile = file;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    @Override
    protected void stamp(String from, String conversationId) throws IOException {
        super.stamp(from, conversationId);
        File store = new File(AVOSCloud.applicationContext.getFilesDir(), "avim-files");
        store.mkdirs();
        String name = localFile.getName();
        File copy = new File(store, getMessageId() + name.substring(Math.max(0, name.lastIndexOf('.'))));
        Files.copy(localFile.toPath(), copy.toPath());
        fileUrl = Uri.fromFile(copy).toString();
    }
}
