/*
 * Runs a voice-driven phone call: start() checks that the SIM is ready, loads every contact and
 * reads the launching command, and parse() then handles each recognition result according to
 * mStep. A number spoken as digits is called directly. Any other input is reduced to a pinyin key
 * by collectKey, matched against contact pinyin names by chooseContact, and passed to showMached.
 * That method calls a single match, re-prompts on none, or lists up to five and switches to
 * WAITING_NUM, where the next reply picks one by its spoken ordinal. mAllContacts is loaded only
 * in start(), so start() must run before parse() reaches contact matching.
 */
package com.lantera.chemucao.audio;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.lantera.chemucao.R;
import com.lantera.chemucao.audio.bean.PhoneInfo;
import com.lantera.chemucao.audio.utils.PhoneNumberUtil;
import com.lantera.chemucao.audio.utils.PinYinUtil;
import com.lantera.chemucao.ui.AudioRecordActivity;
import com.lantera.chemucao.utils.StringUtils;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 电话业务处理。分为
 * （1）输入模式：输入关键字或号码，检索联系人
 * （2）匹配模式，检索结果大于1
 * 选择指令：呼叫第几个
 * NOTE：
 * 检索结果多于5个时只显示前5个
 */
public class PhoneProcessor implements IProcessor {
    private static final String TAG = "PhoneProcessor";

    private Context mContext;
    private AudioManager mManager;
    private AudioRecordActivity mAudioRecordActivity;

    /**
     * Selects how parse() reads the next utterance: WAITING_NO treats it as a name or number,
     * WAITING_NUM as an ordinal into mMatchedContacts, and parse() ignores input in CALLING.
     */
    public enum PhoneStep {
        WAITING_NO,      //等待输入联系人或号码
        WAITING_NUM,     //检索结果大于1，等待录入序号
        CALLING
    }

    /**
     * Written by start(), parse() and showMached(); read by the switch in parse() and by
     * getStep().
     */
    public PhoneStep mStep = PhoneStep.WAITING_NO;
    private Handler mHandler;
    private TelephonyManager mTelephonyManager;
    /**
     * Reset to true at every start() and set false when the SIM is not ready.
     */
    private boolean isHasSim = true;
    /**
     * Filled from PhoneNumberUtil in start() only when the SIM is ready; chooseContact scans it in
     * order.
     */
    ArrayList<PhoneInfo> mAllContacts;
    /**
     * Result of the latest match; WAITING_NUM choices index into it, so it must be set before that
     * step is entered.
     */
    ArrayList<PhoneInfo> mMatchedContacts;

    public PhoneProcessor(Context context, AudioManager manager, AudioRecordActivity audioRecordActivity, Handler handler) {
        mContext = context;
        mManager = manager;
        mAudioRecordActivity = audioRecordActivity;
        mHandler = handler;
    }

    /**
     * Both lists are cleared first so that results from an earlier session do not survive a
     * start() that finds no SIM.
     */
    @Override
    public void start() {
        //打电话
        //判读sim卡是否有
        isHasSim = true;
        if (mAllContacts != null) {
            mAllContacts.clear();
        }
        if (mMatchedContacts != null) {
            mMatchedContacts.clear();
        }
        mTelephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        // Any SIM state other than SIM_STATE_READY, such as absent or locked, ends the flow here.
        boolean isReady = mTelephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;

        if (!isReady) {
            mManager.showAutoPromptWithVoice("请检查手机的sim卡");
            isHasSim = false;
            mManager.reset();
            mAudioRecordActivity.setNewTitle("车木曹");
        } else {
            mAudioRecordActivity.setNewTitle("打电话");
            mAllContacts = PhoneNumberUtil.queryAllPhone(mContext);//获取所有的电话
            // Also kept in a field; it is the command that launched the flow, not a new
            // recognition result.
            mCmdString = mManager.getCmdString();

            if (mCmdString.contains("给") && mCmdString.contains("打")) {
                int indexStart = mCmdString.indexOf("给");
                int indexEnd = mCmdString.indexOf("打") > indexStart ? mCmdString.indexOf("打") : mCmdString.length();

                // The key is the text between the first "给" and the first "打" after it, else the
                // rest. For example, "给张三打电话" and "打电话给张三" give "张三".
                String key = mCmdString.substring(indexStart + 1, indexEnd).trim();
                // The + needs at least one digit, so an empty key, or one with spaces or dashes,
                // goes to contact matching instead.
                boolean reg = key.matches("[0-9]+");

                if (reg) {//全是数字，直接打
                    mAudioRecordActivity.call(key);
                    mStep = PhoneStep.WAITING_NO;
                    mManager.stop();
                } else {//否则筛选电话记录
                    key = collectKey(key);
                    mMatchedContacts = chooseContact(key);
                    showMached(mMatchedContacts);
                }
            } else {
                // No name was given, so the step stays WAITING_NO and the next utterance is taken
                // whole as the name or number.
                String what = mManager.getResourceString(R.string.audio_command_phone_tip1);
                mManager.showAutoPromptWithVoice(what);
                mStep = PhoneStep.WAITING_NO;
            }
        }
    }

    private String mCmdString;

    @Override
    public void process() {
        // The state is set to RECOGNITION before recognition starts; parse() puts it back to NONE.
        mManager.setCurrentAudioState(AudioManager.AudioState.RECOGNITION);
        mManager.startRecognition();
    }

    @Override
    public void parse(ArrayList<String> data) {
        // The state goes back to NONE even when data is null or empty; in that case mStep is left
        // unchanged.
        mManager.setCurrentAudioState(AudioManager.AudioState.NONE);

        if (data != null && data.size() > 0) {
            // Only the first recognition hypothesis is used; upper-casing changes only Latin
            // letters, so digit checks are unaffected.
            String results = data.get(0).toUpperCase(Locale.CHINESE);//识别结果
            mManager.showUserInputResult(results);//显示识别结果

            switch (mStep) {
                case WAITING_NO:
                    if (StringUtils.isQuitVoiceAssistant(mContext, results)) {
                        mManager.quitAssistant();
                        break;
                    }

                    boolean reg = results.matches("[0-9]+");
                    if (reg) {//全是数字，直接打
                        mAudioRecordActivity.call(results);
                        mStep = PhoneStep.WAITING_NO;
                        mManager.stop();
                    } else {//否则筛选电话记录
                        // collectKey strips command phrases such as "gei ... dadianhua" or
                        // "lianxi", leaving the name part for matching.
                        String key = collectKey(results);
                        mMatchedContacts = chooseContact(key);
                        showMached(mMatchedContacts);
                    }
                    break;
                case WAITING_NUM:
                    if (!TextUtils.isEmpty(results)) {

                        if (StringUtils.isQuitVoiceAssistant(mContext, results)) {
                            mManager.quitAssistant();
                            break;
                        }

                        // The ordinal is found by substring tests on the pinyin in the fixed order
                        // YI, ER, SAN, SI/SHI, WU, and the first hit wins; any word whose pinyin
                        // contains one of these syllables counts, so a reply holding both "SAN"
                        // and "SI" picks the third contact.
                        String pinYinResult = PinYinUtil.toPinyin(results);

                        if (pinYinResult.contains("YI") || pinYinResult.contains("yin")) {//1
                            // Choice 1 maps to index 0; if the list is too short the question is
                            // asked again and the step stays WAITING_NUM.
                            if (mMatchedContacts.size() >= 1) {
                                mAudioRecordActivity.call(mMatchedContacts.get(0).mNumber);
                                mManager.showAutoPrompt(mMatchedContacts.get(0).mNumber);
                                mManager.stop();
                            } else {
                                mManager.showAutoPromptWithVoice("您要呼叫第几个");
                            }
                        } else if (pinYinResult.contains("ER")) {
                            if (mMatchedContacts.size() >= 2) {
                                mAudioRecordActivity.call(mMatchedContacts.get(1).mNumber);
                                mManager.showAutoPrompt(mMatchedContacts.get(1).mNumber);
                                mManager.stop();
                            } else {
                                mManager.showAutoPromptWithVoice("您要呼叫第几个");
                            }
                        } else if (pinYinResult.contains("SAN") || pinYinResult.contains("SANG") || pinYinResult.contains("SHAN")) {
                            if (mMatchedContacts.size() >= 3) {
                                // Unlike the other choices, the third one announces the name and
                                // number by voice before calling.
                                mManager.showAutoPromptWithVoice("即将为您呼叫" + mMatchedContacts.get(2).mName + mMatchedContacts.get(2).mNumber);
                                mAudioRecordActivity.call(mMatchedContacts.get(2).mNumber);
                                mManager.stop();
                            } else {
                                mManager.showAutoPromptWithVoice("您要呼叫第几个");
                            }
                        } else if (pinYinResult.contains("SI") || pinYinResult.contains("SHI")) {
                            if (mMatchedContacts.size() >= 4) {
                                mAudioRecordActivity.call(mMatchedContacts.get(3).mNumber);
                                mManager.showAutoPrompt(mMatchedContacts.get(3).mNumber);
                                mManager.stop();
                            } else {
                                mManager.showAutoPromptWithVoice("您要呼叫第几个");
                            }
                        } else if (pinYinResult.contains("WU")) {
                            if (mMatchedContacts.size() >= 5) {
                                mAudioRecordActivity.call(mMatchedContacts.get(4).mNumber);
                                mManager.showAutoPrompt(mMatchedContacts.get(4).mNumber);
                                mManager.stop();
                            } else {
                                mManager.showAutoPromptWithVoice("您要呼叫第几个");
                            }

                        } else {
                            // No ordinal was recognised, so the question is repeated and the step
                            // stays WAITING_NUM.
                            mManager.showAutoPromptWithVoice("您要呼叫第几个");
                        }
                    } else {
                        mManager.showAutoPromptWithVoice("您要呼叫第几个");
                    }
                    break;
                case CALLING:
                    break;
            }
        }
    }

    @Override
    public void next() {
    }

    @Override
    public void prior() {
    }

    //自动显示匹配
    private void showMached(ArrayList<PhoneInfo> collectContacts) {
        // A single match is called at once with no confirmation, and the step returns to
        // WAITING_NO.
        if (mMatchedContacts.size() == 1) {
            PhoneInfo info = mMatchedContacts.get(0);
            mStep = PhoneStep.WAITING_NO;//设置为初始状态
            mAudioRecordActivity.call(info.mNumber);
            mManager.stop();
        } else if (mMatchedContacts.size() == 0) {//检索结果为0
            mManager.showAutoPrompt("抱歉,未找到该联系人,");
            mManager.showAutoPromptWithVoice("请重新说联系人的姓名或电话");
            mStep = PhoneStep.WAITING_NO;
        } else if (mMatchedContacts.size() > 1) {//检索大于1
            // Only five ordinals are accepted in parse(), so with seven matches entries 1 to 5 are
            // listed and the last two can't be chosen.
            if (mMatchedContacts.size() > 5) {//多余5个
                for (int i = 0; i <= 4; i++) {
                    PhoneInfo phoneInfo = mMatchedContacts.get(i);
                    mManager.showAutoPrompt(((i + 1) + " : " + phoneInfo.mName + " " + phoneInfo.mNumber));
                }
            } else {//小于等于5个
                for (int i = 0; i < mMatchedContacts.size(); i++) {
                    PhoneInfo phoneInfo = mMatchedContacts.get(i);
                    mManager.showAutoPrompt(((i + 1) + " : " + phoneInfo.mName + " " + phoneInfo.mNumber));
                }
            }
            mManager.speak("您要呼叫第几个");
            // The next parse() reads the reply as a choice from the numbered list.
            mStep = PhoneStep.WAITING_NUM;
        }
    }

    //根据关键字从所有的电话中筛选
    private ArrayList<PhoneInfo> chooseContact(String collectKey) {
        ArrayList<PhoneInfo> allContraces = new ArrayList<>();
        ArrayList<PhoneInfo> finalContracts = new ArrayList<>();
        ContentResolver resolver = mContext.getContentResolver();

        //检索
        for (PhoneInfo contact : mAllContacts) {
            // The key from collectKey must be in the same pinyin form as mPinYinName for
            // contains() to match.
            String collectTransName = contact.mPinYinName;
            // Matching runs both ways on the pinyin name: key "zhang" matches name "zhangsan", and
            // key "zhangsanba" matches it too. An empty key, or a contact with an empty mPinYinName, matches nothing.
            if (!TextUtils.isEmpty(collectKey) && !TextUtils.isEmpty(collectTransName) && (collectTransName.contains(collectKey) || collectKey.contains(collectTransName))) {
                // Matches keep the order of mAllContacts, and that order sets the numbers shown by
                // showMached.
                finalContracts.add(contact);
            }
        }

        return finalContracts;
    }

    //关键字提取
    private String collectKey(String results) {
        //可以含有  给xxx打电话 联系xxx 打电话给xxx
        String gei = "gei", dadianhua = "dadianhua", lianxi = "lianxi", gaodi = "dadianhuagei";//头尾关键字
        // In the concatenated lowercase pinyin the keywords assume, the phrase patterns below are
        // tested in order; "gei" is skipped when "dadianhuagei" is present, because that phrase
        // contains "gei" too.
        String transResult = PinYinUtil.toPinyin(results);

        if (transResult.contains(gei) && !transResult.contains(gaodi)) {
            // Starts right after the end of "gei".
            int indexGeiStart = transResult.indexOf(gei) + gei.length();//避开给字开始
            String tmp = transResult.substring(indexGeiStart);
            // For "给张三打电话" the pinyin "geizhangsandadianhua" gives tmp "zhangsandadianhua", and
            // cutting before "dadianhua" leaves "zhangsan".
            if (tmp.contains(dadianhua)) {//直接打电话
                int end=tmp.indexOf(dadianhua);//获取打电话的前面
                transResult=tmp.substring(0,end);
            }
        } else if (transResult.contains(lianxi)) {//联系
            // Everything after "lianxi" to the end becomes the key.
            int indexLianxiStart = transResult.indexOf(lianxi)+lianxi.length();//从联系之后开始
            transResult = transResult.substring(indexLianxiStart);
        } else if (transResult.contains(gaodi)) {//打电话给
            // For "打电话给张三", "dadianhuageizhangsan" is cut after "dadianhuagei", leaving
            // "zhangsan".
            int indexGaodiStart = transResult.indexOf(gaodi) + gaodi.length();//从打电话给之后开始
            transResult = transResult.substring(indexGaodiStart);
        }

        // When no keyword is found, the whole pinyin of the utterance is returned as the key.
        return transResult;
    }

    public PhoneStep getStep() {
        return mStep;
    }
}
