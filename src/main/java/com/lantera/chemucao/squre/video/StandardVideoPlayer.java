/*
 * A thin JCVideoPlayerStandard subclass. Its two-argument setUp fixes the screen layout to
 * SCREEN_LAYOUT_NORMAL, passes the url and title through, and returns the library's result
 * unchanged.
 */
package com.lantera.chemucao.squre.video;

import android.content.Context;
import android.util.AttributeSet;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

/**
 * 详情页中的视频播放器（普通模式）
 */
public class StandardVideoPlayer extends JCVideoPlayerStandard {

    public StandardVideoPlayer(Context context) {
        super(context);
    }

    public StandardVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean setUp(String url, String title) {
        return setUp(url, SCREEN_LAYOUT_NORMAL, title);
    }
}
