// Stand-in for the Baidu TTS SDK's TtsMode (speech engine: plain stand-in).
package com.baidu.tts.client;

public enum TtsMode { MIX }
