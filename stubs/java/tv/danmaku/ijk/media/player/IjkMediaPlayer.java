// Stand-in for ijkplayer's IjkMediaPlayer (not served by Maven Central): a small working replacement that plays
// through the platform's android.media.MediaPlayer and reports its events to the ijk-shaped listeners.
package tv.danmaku.ijk.media.player;

import android.media.MediaPlayer;
import android.view.Surface;

import java.io.IOException;
import java.util.Map;

public class IjkMediaPlayer implements IMediaPlayer {
    private final MediaPlayer mp = new MediaPlayer();
    private String dataSource;

    public void setDataSource(String path, Map<String, String> headers) throws IOException {
        dataSource = path;
        mp.setDataSource(path, headers);
    }

    public String getDataSource() {
        return dataSource;
    }

    /** ffmpeg options of the ijk engine (e.g. "reconnect"): MediaPlayer has none to take them. */
    public void setOption(int category, String name, long value) {
    }

    public void prepareAsync() {
        mp.prepareAsync();
    }

    public void start() {
        mp.start();
    }

    public void pause() {
        mp.pause();
    }

    public void reset() {
        mp.reset();
    }

    public void release() {
        mp.release();
    }

    public boolean isPlaying() {
        return mp.isPlaying();
    }

    public void seekTo(long ms) {
        mp.seekTo((int) ms);
    }

    public long getCurrentPosition() {
        return mp.getCurrentPosition();
    }

    public long getDuration() {
        return mp.getDuration();
    }

    @Override
    public int getVideoWidth() {
        return mp.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return mp.getVideoHeight();
    }

    public void setAudioStreamType(int type) {
        mp.setAudioStreamType(type);
    }

    public void setLooping(boolean looping) {
        mp.setLooping(looping);
    }

    public void setScreenOnWhilePlaying(boolean on) {
        mp.setScreenOnWhilePlaying(on);
    }

    public void setSurface(Surface surface) {
        mp.setSurface(surface);
    }

    public void setOnPreparedListener(OnPreparedListener l) {
        mp.setOnPreparedListener(p -> l.onPrepared(this));
    }

    public void setOnCompletionListener(OnCompletionListener l) {
        mp.setOnCompletionListener(p -> l.onCompletion(this));
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener l) {
        mp.setOnBufferingUpdateListener((p, percent) -> l.onBufferingUpdate(this, percent));
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener l) {
        mp.setOnSeekCompleteListener(p -> l.onSeekComplete(this));
    }

    public void setOnErrorListener(OnErrorListener l) {
        mp.setOnErrorListener((p, what, extra) -> l.onError(this, what, extra));
    }

    public void setOnInfoListener(OnInfoListener l) {
        mp.setOnInfoListener((p, what, extra) -> l.onInfo(this, what, extra));
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l) {
        // MediaPlayer gives no sample aspect ratio, so this stub always reports 1:1 as sarNum and
        // sarDen. ijkplayer passes the stream's own ratio.
        mp.setOnVideoSizeChangedListener((p, w, h) -> l.onVideoSizeChanged(this, w, h, 1, 1));
    }
}
