/*
 * Receives the events AudioOptions forwards from its synthesizer and its recognizer, with onError
 * shared by both engines.
 */
package com.lantera.chemucao.audio;

import android.os.Bundle;

import java.util.ArrayList;

public interface IManagerCallback {
    void onStartOfTTS();
    void onEndOfTTS();
    void onError(String error);
    void onReadyForSpeech(Bundle bundle);
    void onBeginningOfSpeech();
    void onRmsChanged(float rmsdB);
    void onEndOfRecognition();
    void onResultOfRecgnition(ArrayList<String> result);
}
