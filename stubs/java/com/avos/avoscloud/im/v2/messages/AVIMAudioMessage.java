// Stand-in for LeanCloud IM's AVIMAudioMessage (IM router: small working replacement). The duration in seconds is read
// from the file: AMR-NB frames are counted, other formats go through MediaMetadataRetriever.
package com.avos.avoscloud.im.v2.messages;

import android.media.MediaMetadataRetriever;

import com.avos.avoscloud.im.v2.AVIMReservedMessageType;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class AVIMAudioMessage extends AVIMFileMessage {
    // Bytes per AMR-NB frame (header byte included) by frame type; every frame is 20 ms.
    private static final int[] AMR_FRAME_BYTES = {13, 14, 16, 18, 20, 21, 27, 32, 6, 1, 1, 1, 1, 1, 1, 1};
    private double duration;

    public AVIMAudioMessage() {
        super(AVIMReservedMessageType.AudioMessageType);
    }

    public AVIMAudioMessage(File file) throws IOException {
        super(AVIMReservedMessageType.AudioMessageType, file);
        byte[] data = Files.readAllBytes(file.toPath());
        if (data.length >= 6 && new String(data, 0, 6, StandardCharsets.ISO_8859_1).equals("#!AMR\n")) {
            int frames = 0;
            for (int i = 6; i < data.length; i += AMR_FRAME_BYTES[(data[i] >> 3) & 0x0F]) frames++;
            duration = frames * 0.02;
        } else {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(file.getPath());
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            retriever.release();
            if (ms != null) duration = Long.parseLong(ms) / 1000.0;
        }
    }

    public double getDuration() {
        return duration;
    }
}
