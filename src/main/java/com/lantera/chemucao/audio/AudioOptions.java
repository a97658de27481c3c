/*
 * Wraps an Android SpeechRecognizer bound to the Baidu recognition service and the Baidu speech
 * synthesizer in one object behind IAudioControllor. Construction first copies the synthesizer's
 * model files from assets to external storage, then configures and authorizes the synthesizer,
 * then creates the recognizer with this object as its listener. Callbacks from both engines go to
 * one optional IManagerCallback, and the recognition callbacks also update a status number read
 * through getCurrentStatus. getInstance caches a single shared instance until release clears it,
 * and recognition options are read from the default SharedPreferences each time listening starts.
 */
package com.lantera.chemucao.audio;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;

import com.baidu.speech.VoiceRecognitionService;
import com.baidu.tts.auth.AuthInfo;
import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizeBag;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;
import com.lantera.chemucao.R;
import com.lantera.chemucao.utils.CloseUtils;
import com.lantera.chemucao.utils.LogUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 语音模块，封装为唯一工作类
 */

public class AudioOptions implements RecognitionListener, SpeechSynthesizerListener,IAudioControllor {
    private static final String TAG = "AudioOptions";
    /**
     * Shared instance handed out by getInstance; release sets it back to null so the next
     * getInstance call builds new engines.
     */
    private static AudioOptions mInstance;
    private SpeechRecognizer speechRecognizer;
    private Context mContext;//语音识别上下文
    private int status = 0;//语音识别状态
    int count=0;//语音识别call反馈标识
    //tts
    private SpeechSynthesizer mSpeechSynthesizer;
    /**
     * Directory holding the copied model files; initialEnv sets it, and initialTts builds its
     * model paths from it, so initialEnv must run first.
     */
    private String mSampleDirPath;
    //回调方法
    private IManagerCallback mAudioStateListener;

    public void setAudioStateListener(IManagerCallback mAudioStateListener) {
        this.mAudioStateListener = mAudioStateListener;
    }

    /**
     * Synthesis is set up before recognition, and the asset copy finishes before the synthesizer
     * reads any model path.
     */
    public AudioOptions(Context mContext) {
        this.mContext = mContext;
        initSpeech();
        initRecognize();

    }
    /**
     * The context is used only on the first call; later calls return the cached instance built
     * with that first context.
     */
    public static synchronized AudioOptions getInstance(Context mContext)
    {
        if (null==mInstance)
            mInstance=new AudioOptions(mContext);
        return mInstance;
    }

    /**
     * 使用完后必须释放资源
     */

    @Override
    public void release() {
        // After this call the engines are gone, so this object must not be used again; callers
        // obtain a new one from getInstance.
        speechRecognizer.destroy();
        mSpeechSynthesizer.release();
        mInstance=null;
    }


    public void batchSpeak(ArrayList<SpeechSynthesizeBag> speechSynthesizeBags) {
        mSpeechSynthesizer.batchSpeak(speechSynthesizeBags);
    }

    /**
     * Behaves the same as speakStop: it only stops the synthesizer and leaves recognition running.
     */
    @Override
    public void clear() {
        mSpeechSynthesizer.stop();
    }

    /**
     * 初始化语音识别资源
     */
    private void initRecognize() {
        // The ComponentName makes Android route recognition to the Baidu VoiceRecognitionService
        // rather than to the device's default recognizer.
        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(mContext, new ComponentName(mContext,
                VoiceRecognitionService.class));
        speechRecognizer.setRecognitionListener(this);
    }

    /**
     * 初始化语音合成
     */
    private void initSpeech() {
        initialEnv();
        initialTts();
    }

    /* 下面是语音合成回调方法 */
    @Override
    public void onSpeechProgressChanged(String utteranceId, int progress) {
    }

    /**
     * Each forwarding callback checks for null, because setAudioStateListener may not have been
     * called yet.
     */
    @Override
    public void onSpeechStart(String utteranceId) {
        if (null!=mAudioStateListener){
            mAudioStateListener.onStartOfTTS();
        }
    }


    @Override
    public void onSynthesizeDataArrived(String utteranceId, byte[] data, int progress) {
    }


    @Override
    public void onSynthesizeFinish(String utteranceId) {
    }

    @Override
    public void onSynthesizeStart(String utteranceId) {
        //开始合成时回调（无输出）
    }

    @Override
    public void onSpeechFinish(String utteranceId) {
        if (null!=mAudioStateListener){
            mAudioStateListener.onEndOfTTS();
        }
    }

    /**
     * Synthesis errors pass the SDK's own description text, while recognition errors pass a fixed
     * string resource.
     */
    @Override
    public void onError(String utteranceId, SpeechError speechError) {
        if (null!=mAudioStateListener){
            mAudioStateListener.onError(speechError.description);
        }
    }

    /*下面是语音识别回调方法*/
    @Override
    public void onReadyForSpeech(Bundle params) {
        // Status is 3 once the recognizer is ready, 4 once speech begins, 5 once speech ends, and
        // back to 0 after a result, an error or cancelRecognition.
        status = 3;
        if (null!=mAudioStateListener){
            mAudioStateListener.onReadyForSpeech(params);
        }
    }
    @Override
    public void onBeginningOfSpeech() {
        status = 4;
        if (null!=mAudioStateListener){
            mAudioStateListener.onBeginningOfSpeech();
        }
    }

    @Override
    public void onRmsChanged(float rmsdB) {
        if (null!=mAudioStateListener){
            mAudioStateListener.onRmsChanged(rmsdB);
        }
    }

    /**
     * This fires when the user stops talking; the recognized text arrives later through onResults.
     */
    @Override
    public void onEndOfSpeech() {
        status = 5;

        if (null!=mAudioStateListener){
            mAudioStateListener.onEndOfRecognition();
        }

    }

    /**
     * The error code only chooses the text that gets logged, and a code with no case below logs an
     * empty line; the listener always receives the same string resource.
     */
    @Override
    public void onError(int error) {
        status = 0;
        StringBuilder sb = new StringBuilder();
        switch (error) {
            case SpeechRecognizer.ERROR_AUDIO:
                sb.append("音频问题");
                break;
            case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
                sb.append("没有语音输入");
                break;
            case SpeechRecognizer.ERROR_NO_MATCH:
                sb.append("没有匹配的识别结果");
                break;
            case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
                sb.append("引擎忙");
                break;
            case SpeechRecognizer.ERROR_NETWORK:
                sb.append("网络问题");
                break;
            case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
                sb.append("权限不足");
                break;
            case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
                sb.append("连接超时");
                break;
            case SpeechRecognizer.ERROR_SERVER:
                sb.append("服务端错误");
                break;
            case SpeechRecognizer.ERROR_CLIENT:
                sb.append("其它客户端错误");
                break;
        }
        LogUtils.w(TAG,sb.toString());
        if (null!=mAudioStateListener){
            mAudioStateListener.onError(mContext.getString(R.string.audio_command_tucao_tip2));
        }
    }

    @Override
    public void onEvent(int i, Bundle bundle) {

    }

    @Override
    public void onPartialResults(Bundle bundle) {
    }

    /**
     * Resetting status to 0 marks the session finished before the n-best list is handed on; if the
     * bundle has no list under RESULTS_RECOGNITION, no callback is made.
     */
    @Override
    public void onResults(Bundle results) {
        status = 0;

        ArrayList<String> nbest=results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        if (mAudioStateListener!=null&&nbest!=null){
            mAudioStateListener.onResultOfRecgnition(nbest);//把识别数据以回调的实现传递到调用者处理
        }
    }

    @Override
    public void onBufferReceived(byte[] bytes) {

    }

    /**
     * 开始语音识别
     */
    public void startRecognition() {
        // Options are read again on every start, so preference changes apply to the next session
        // without rebuilding the recognizer.
        Intent intent = new Intent();
        bindParams(intent);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
        String args = sp.getString("args", "");
        if (args != null) {
            intent.putExtra("args", args);
        }
        speechRecognizer.startListening(intent);
    }

    @Override
    public void stopRecognition() {
        // Stops capturing audio but still lets the recognizer deliver results or an error through
        // the callbacks.
        speechRecognizer.stopListening();
    }

    @Override
    public void cancelRecognition() {
        // Status is reset here directly instead of waiting for onResults or onError to do it.
        speechRecognizer.cancel();
        status = 0;
    }

    /**
     * 语音识数来绑定配置信息
     * 具体参数,参考api
     *
     * @param intent
     */
    public void bindParams(Intent intent) {
        // List-type preferences are cut at the first comma before use, e.g. a stored "16000,16k"
        // becomes "16000".
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
        // The tip sounds are on unless "tips_sound" has been stored as false, and each sound is
        // passed as a raw resource id.
        if (sp.getBoolean("tips_sound", true)) {
            intent.putExtra("sound_start", R.raw.bdspeech_recognition_start);
            intent.putExtra("sound_end", R.raw.bdspeech_speech_end);
            intent.putExtra("sound_success", R.raw.bdspeech_recognition_success);
            intent.putExtra("sound_error", R.raw.bdspeech_recognition_error);
            intent.putExtra("sound_cancel", R.raw.bdspeech_recognition_cancel);
        }
        if (sp.contains("infile")) {
            String tmp = sp.getString("infile", "").replaceAll(",.*", "").trim();
            intent.putExtra("infile", tmp);
        }
        if (sp.getBoolean("outfile", false)) {
            // Written to a fixed relative path; nothing here checks that the path can be written.
            intent.putExtra("outfile", "sdcard/outfile.pcm");
        }
        if (sp.contains("sample")) {
            String tmp = sp.getString("sample", "").replaceAll(",.*", "").trim();
            if (null != tmp && !"".equals(tmp)) {
                // Integer.parseInt throws NumberFormatException if the text before the comma is
                // not a whole number.
                intent.putExtra("sample", Integer.parseInt(tmp));
            }
        }

        if (sp.contains("language")) {
            String tmp = sp.getString("language", "").replaceAll(",.*", "").trim();
            if (null != tmp && !"".equals(tmp)) {
                intent.putExtra("language", tmp);
            }
        }

        if (sp.contains("nlu")) {
            String tmp = sp.getString("nlu", "").replaceAll(",.*", "").trim();
            if (null != tmp && !"".equals(tmp)) {
                intent.putExtra("nlu", tmp);
            }
        }

        if (sp.contains("vad")) {
            String tmp = sp.getString("vad", "").replaceAll(",.*", "").trim();
            if (null != tmp && !"".equals(tmp)) {
                intent.putExtra("vad", tmp);
            }
        }

    }


    /**
     * 为语音合成引擎初始化sdcard环境路径
     * 把需要的资源从assets目录取出到sdcard指定位置
     */
    private void initialEnv() {
        // The path is computed only once; initialEnv keeps any value already set.
        if (mSampleDirPath == null) {
            String sdcardPath = Environment.getExternalStorageDirectory().toString();
            mSampleDirPath = sdcardPath + "/baiduTTS";
        }
        makeDir(mSampleDirPath);
        // With isCover false, a file already present is kept, so the copy happens only when a
        // target is missing.
        copyFromAssetsToSdcard(false, "bd_etts_speech_female.dat", mSampleDirPath + "/" + "bd_etts_speech_female.dat");
        copyFromAssetsToSdcard(false, "bd_etts_speech_male.dat", mSampleDirPath + "/" + "bd_etts_speech_male.dat");
        copyFromAssetsToSdcard(false, "bd_etts_text.dat", mSampleDirPath + "/" + "bd_etts_text.dat");
        copyFromAssetsToSdcard(false, "temp_license", mSampleDirPath + "/" + "temp_license");
    }


    /**
     * 创建目录
     *
     * @param dirPath 路径
     */
    private void makeDir(String dirPath) {
        File file = new File(dirPath);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * 将需要的资源文件从assets拷贝到SD卡中使用
     *
     * @param isCover 是否覆盖已存在的目标文件
     * @param source  assets中的源文件名称
     * @param dest    目标文件路径
     */
    private void copyFromAssetsToSdcard(boolean isCover, String source, String dest) {
        File file = new File(dest);
        //需要覆盖或目标文件不存在时拷贝
        if (isCover || (!isCover && !file.exists())) {
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                //从文件流中取源文件
                is = mContext.getResources().getAssets().open(source);
                fos = new FileOutputStream(dest);
                byte[] buffer = new byte[1024];
                int size = 0;
                //拷贝至sdcard
                while ((size = is.read(buffer, 0, 1024)) >= 0) {
                    fos.write(buffer, 0, size);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                // Removes a partly written copy so that the next startup sees the file as missing
                // and copies it again.
                file.delete();
            } finally {
                CloseUtils.closeQuietly(fos);
                CloseUtils.closeQuietly(is);
            }
        }
    }

    /**
     * The file names given as model paths must match the ones initialEnv copies into
     * mSampleDirPath.
     */
    private void initialTts() {
        // 初始化语音合成对象
        this.mSpeechSynthesizer = SpeechSynthesizer.getInstance();
        mSpeechSynthesizer.setContext(mContext);
        mSpeechSynthesizer.setSpeechSynthesizerListener(this);
        // 文本模型文件路径 (离线引擎使用)
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, mSampleDirPath + "/"
                + "bd_etts_text.dat");
        // 声学模型文件路径 (离线引擎使用)
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, mSampleDirPath + "/"
                + "bd_etts_speech_female.dat");
        // 请替换为语音开发者平台上注册应用得到的App ID (离线授权)
        mSpeechSynthesizer.setAppId("YOUR_APP_ID");
        // 请替换为语音开发者平台注册应用得到的apikey和secretkey (在线授权)
        mSpeechSynthesizer.setApiKey("YOUR_API_KEY",
                "YOUR_SECRET_KEY");
        // 授权检测接口(只是通过AuthInfo进行检验授权是否成功。)
        AuthInfo auth = this.mSpeechSynthesizer.auth(TtsMode.MIX);
        // If authorization fails, none of the voice settings are applied and initTts is never
        // called.
        if (auth.isSuccess() == true) {
            // 发音人
            this.mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, "0");
            // 设置Mix模式的合成策略
            this.mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_DEFAULT);
            // 音量
            this.mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_VOLUME, "7");
            //语速
            this.mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, "6");
            // 引擎初始化
            mSpeechSynthesizer.initTts(TtsMode.MIX);
        }
    }

    @Override
    public void speak(String content) {
        // A negative return code is only logged; the caller is not told, and no listener callback
        // results from this call.
        int result = mSpeechSynthesizer.speak(content);
        if (result < 0) {
            LogUtils.e(TAG,"code,please look up code code in doc or URL:http://yuyin.baidu.com/docs/tts/122 ");
        }
    }

    @Override
    public void speakPause() {
        mSpeechSynthesizer.pause();
    }

    @Override
    public void speakResume() {
        mSpeechSynthesizer.resume();
    }

    @Override
    public void speakStop() {
        mSpeechSynthesizer.stop();
    }

    /**
     * Only the recognition callbacks and cancelRecognition change this value, so synthesis
     * activity never shows here.
     */
    @Override
    public int getCurrentStatus() {
        return status;
    }

}
