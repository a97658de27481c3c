/*
 * Plays a video from a path on this view's surface with a MediaPlayer. start records a play
 * request, and openVideo builds a player only once the request, the path and the Surface all
 * exist, so start may come before or after the texture is ready. The player prepares
 * asynchronously and starts itself when prepared. stop and the texture's destruction both release
 * the player; the destruction also releases the Surface.
 */
package com.lantera.chemucao.squre.widgets.videolist.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;

/**
 * 在 TextureView 上用 MediaPlayer 播放视频：setVideoPath 后 start，画面可用时开始准备并播放
 */
public class TextureVideoView extends TextureView implements TextureView.SurfaceTextureListener {
    private MediaPlayer mMediaPlayer;
    private Surface mSurface;
    private String mPath;
    /**
     * Set by start and cleared by stop, so a texture that becomes available later resumes playback
     * only when it was asked for.
     */
    private boolean mPlayRequested;

    public TextureVideoView(Context context) {
        this(context, null);
    }

    public TextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public void setVideoPath(String path) {
        mPath = path;
    }

    public void start() {
        mPlayRequested = true;
        openVideo();
    }

    public void stop() {
        mPlayRequested = false;
        release();
    }

    private void openVideo() {
        // A missing piece defers playback: start or onSurfaceTextureAvailable, whichever supplies
        // the last piece, runs this again.
        if (!mPlayRequested || mPath == null || mSurface == null) {
            return;
        }
        // A repeated start replaces the previous player instead of keeping both on one surface.
        release();
        mMediaPlayer = new MediaPlayer();
        try {
            mMediaPlayer.setDataSource(mPath);
            mMediaPlayer.setSurface(mSurface);
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            mMediaPlayer.prepareAsync();
        } catch (IOException e) {
            // A path that cannot be opened leaves no player behind, and nothing plays.
            release();
        }
    }

    private void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        mSurface = new Surface(surface);
        openVideo();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        release();
        mSurface.release();
        mSurface = null;
        // Returning true lets the view release the SurfaceTexture itself once this returns.
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
