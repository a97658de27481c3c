// Stand-in for the Baidu TTS SDK's SpeechError (speech engine: plain stand-in). The stand-in engine never fails, so
// none is delivered; the type is what the listener declares.
package com.baidu.tts.client;

public class SpeechError {
    public String description;
}
