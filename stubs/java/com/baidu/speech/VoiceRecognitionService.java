// Stand-in for the Baidu speech SDK's VoiceRecognitionService (microphone: plain stand-in). The app only names it
// in the ComponentName given to android.speech.SpeechRecognizer, whose Robolectric shadow does the recognition;
// the service offers no binding.
package com.baidu.speech;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class VoiceRecognitionService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
