package com.lantera.chemucao.squre.widgets.videolist.model;

import android.media.MediaPlayer;

import com.lantera.chemucao.squre.widgets.videolist.widget.TextureVideoView;

/**
 * Hooks the video list uses to drive one item's playback states.
 */
public interface VideoLoadMvpView {
    void videoBeginning();

    void videoResourceReady(String videoUrl);

    void videoStopped();

    void videoPrepared(MediaPlayer mediaPlayer);

    TextureVideoView getVideoView();
}
