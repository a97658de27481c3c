// Stand-in for the Baidu TTS SDK's SpeechSynthesizeBag (speech engine: plain stand-in): one text of a batch.
package com.baidu.tts.client;

public class SpeechSynthesizeBag {
    private String text;

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
