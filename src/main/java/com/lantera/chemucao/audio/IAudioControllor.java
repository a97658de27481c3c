/*
 * Declares the recognition and synthesis operations that AudioOptions implements, so callers drive
 * both engines through one interface. batchSpeak still takes the synthesis SDK's
 * SpeechSynthesizeBag list, and release must be called once the caller is done.
 */
package com.lantera.chemucao.audio;

import com.baidu.tts.client.SpeechSynthesizeBag;

import java.util.ArrayList;

/**
 * 模块防腐接口
 */

public interface IAudioControllor {
    /**
     * 开始语音识别
     */
    void startRecognition();
    /**
     * 停止语音识别
     */
    void stopRecognition();

    /**
     * 取消语音识别
     */
    void cancelRecognition();

    /**
     * 播放一段语音
     *
     * @param speakContent
     */
    void speak(String speakContent);

    /**
     * 暂停播放
     */
    void speakPause();

    /**
     * 暂停过后再继续播放
     */
    void speakResume();

    /**
     * 停止合成引擎
     */
    void speakStop();

    /**
     * 结束后一定要释放资源
     */
    void release();

    /**
     * 设置外部回调
     * @param mAudioStateListener
     */
    void setAudioStateListener(IManagerCallback mAudioStateListener);
    /**
     * 批量语音合成播放
     * @param speechSynthesizeBags
     */
    void batchSpeak(ArrayList<SpeechSynthesizeBag> speechSynthesizeBags);

    /**
     * 清除语音
     */
    void clear();

    /**
     * In AudioOptions this returns 0, 3, 4 or 5, as set by its recognition callbacks.
     */
    int getCurrentStatus();

}
