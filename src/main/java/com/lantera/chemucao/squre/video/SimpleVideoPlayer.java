/*
 * A thin JCVideoPlayerStandard subclass. Its two-argument setUp fixes the screen layout to
 * SCREEN_LAYOUT_LIST, passes the url and title through, and returns the library's result
 * unchanged.
 */
package com.lantera.chemucao.squre.video;

import android.content.Context;
import android.util.AttributeSet;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

/**
 * 广场列表中的视频播放器（列表模式）
 */
public class SimpleVideoPlayer extends JCVideoPlayerStandard {

    public SimpleVideoPlayer(Context context) {
        super(context);
    }

    public SimpleVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean setUp(String url, String title) {
        return setUp(url, SCREEN_LAYOUT_LIST, title);
    }
}
