// Stand-in for the Baidu TTS SDK's SpeechSynthesizer (speech engine: plain stand-in): plays no sound. Utterances
// are queued; for each, onSynthesizeStart, onSynthesizeFinish and onSpeechStart are posted to the main looper, then
// after 100 ms + 300 ms per character / (1 + PARAM_SPEED) (default speed 5) onSpeechProgressChanged and
// onSpeechFinish, and the next one starts. pause()/resume() hold and continue the current utterance; stop() drops
// all without any further callback. auth() succeeds once an app id and API key are set. Each spoken text is logged
// (tag "SpeechSynthesizer").
package com.baidu.tts.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.baidu.tts.auth.AuthInfo;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpeechSynthesizer {
    public static final String PARAM_SPEAKER = "spk";
    public static final String PARAM_VOLUME = "vol";
    public static final String PARAM_SPEED = "spd";
    public static final String PARAM_MIX_MODE = "mix_mode";
    public static final String MIX_MODE_DEFAULT = "DEFAULT";
    public static final String PARAM_TTS_TEXT_MODEL_FILE = "text_model_file";
    public static final String PARAM_TTS_SPEECH_MODEL_FILE = "speech_model_file";

    private static SpeechSynthesizer instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> params = new HashMap<>();
    private final ArrayDeque<String[]> queue = new ArrayDeque<>();
    private final Runnable finish = this::finishCurrent;
    private Context context;
    private SpeechSynthesizerListener listener;
    private String appId, apiKey;
    private boolean ready, paused;
    private String[] current;
    private long finishAt, remaining;
    private int nextId;

    public static synchronized SpeechSynthesizer getInstance() {
        if (instance == null) instance = new SpeechSynthesizer();
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
        this.listener = listener;
    }

    public int setParam(String key, String value) {
        params.put(key, value);
        return 0;
    }

    public int setAppId(String appId) {
        this.appId = appId;
        return 0;
    }

    /**
     * The secret key is ignored here and auth() checks only that an app id and API key are set;
     * the real SDK uses the API key and secret key together for online authorization.
     */
    public int setApiKey(String apiKey, String secretKey) {
        this.apiKey = apiKey;
        return 0;
    }

    public AuthInfo auth(TtsMode mode) {
        return new AuthInfo(appId != null && !appId.isEmpty() && apiKey != null && !apiKey.isEmpty());
    }

    public int initTts(TtsMode mode) {
        ready = context != null;
        return ready ? 0 : -1;
    }

    public int speak(String text) {
        if (!ready) return -1;
        queue.add(new String[]{String.valueOf(nextId++), text});
        if (current == null) startNext();
        return 0;
    }

    public int batchSpeak(List<SpeechSynthesizeBag> bags) {
        int result = 0;
        for (SpeechSynthesizeBag bag : bags) result = Math.min(result, speak(bag.getText()));
        return result;
    }

    private void startNext() {
        current = queue.poll();
        if (current == null) return;
        final String id = current[0], text = current[1];
        Log.i("SpeechSynthesizer", "speak " + id + ": " + text);
        handler.post(() -> {
            listener.onSynthesizeStart(id);
            listener.onSynthesizeFinish(id);
            listener.onSpeechStart(id);
        });
        long speed = Long.parseLong(params.containsKey(PARAM_SPEED) ? params.get(PARAM_SPEED) : "5");
        remaining = 100 + 300L * text.length() / (1 + speed);
        if (!paused) play();
    }

    private void play() {
        finishAt = SystemClock.uptimeMillis() + remaining;
        handler.postDelayed(finish, remaining);
    }

    /**
     * onSynthesizeDataArrived is never called, and the progress jumps straight to the full text
     * length at the end. The real engine reports audio chunks and reading progress as it goes.
     */
    private void finishCurrent() {
        String[] done = current;
        listener.onSpeechProgressChanged(done[0], done[1].length());
        listener.onSpeechFinish(done[0]);
        startNext();
    }

    public int pause() {
        if (!paused && current != null) {
            handler.removeCallbacks(finish);
            remaining = Math.max(0, finishAt - SystemClock.uptimeMillis());
        }
        paused = true;
        return 0;
    }

    public int resume() {
        if (paused && current != null) play();
        paused = false;
        return 0;
    }

    public int stop() {
        handler.removeCallbacksAndMessages(null);
        queue.clear();
        current = null;
        paused = false;
        return 0;
    }

    public void release() {
        stop();
        ready = false;
        synchronized (SpeechSynthesizer.class) {
            instance = null;
        }
    }
}
