/*
 * Runs a voice dialogue for posting a complaint about a vehicle: take a plate number, take the
 * complaint text, post it, then ask whether to open the vehicle's page. start() reads the
 * manager's command string and may take both the plate and the text from it. Otherwise parse()
 * moves mStep from WAITING_NO through WAITING_CONTENT to WAITING_CONFIRM_END as recognition
 * results arrive. process() only restarts recognition. postComment() sends the plate, the text and
 * the stored location through AudioManager once both have been collected.
 */
package com.lantera.chemucao.audio;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextUtils;

import com.lantera.chemucao.R;
import com.lantera.chemucao.Variables;
import com.lantera.chemucao.audio.utils.PinYinUtil;
import com.lantera.chemucao.ui.AudioRecordActivity;
import com.lantera.chemucao.ui.CarOrRoadActivity;
import com.lantera.chemucao.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * 1）吐槽：xx（车牌号）
 * <p/>
 * 2）吐槽内容
 * <p/>
 * 3）确认：是 / 否
 * <p/>
 * 4）说出：“是”，则打开车辆页面；“否”，则返回待命。
 */
public class TuCaoProcessor implements IProcessor {

    private static final String TAG = TuCaoProcessor.class.getSimpleName();

    private Context mContext;

    private AudioManager mManager;

    private AudioRecordActivity mAudioRecordActivity;

    public TuCaoProcessor(Context context, AudioManager manager, AudioRecordActivity activity) {
        mContext = context;
        mManager = manager;
        mAudioRecordActivity = activity;
    }

    /**
     * start() sets this again on every path, so this initial value matters only before start()
     * runs.
     */
    public TuCaoStep mStep = TuCaoStep.WAITING_NO;

    private String mCmdString;

    public enum TuCaoStep {
        WAITING_NO, WAITING_CONTENT, WAITING_CONFIRM_END
    }

    /**
     * Plate for the current complaint; start() resets it to empty, and there it also serves as the
     * flag that a plate was found.
     */
    private String mVehicle;

    private String mSpitslotContent;

    /**
     * Set by parse() in WAITING_NO when the first character matched a province by pinyin.
     */
    private boolean isCarNum = false;

    /**
     * Province abbreviations that parse() matches by pinyin. For a character that is none of them,
     * the first entry whose pinyin matches wins.
     */
    private String[] mContent = {"京", "沪", "浙", "苏", "粤", "鲁", "晋", "冀", "豫", "川", "渝", "辽", "吉", "黑", "皖", "鄂",
            "湘", "赣", "闽", "陕", "甘", "宁", "蒙", "津", "贵", "云", "桂", "琼", "青", "新", "藏", "港", "澳", "台"};

    @Override
    public void start() {
        mVehicle = "";
        mSpitslotContent = "";
        mAudioRecordActivity.setNewTitle("吐槽");
        mCmdString = mManager.getCmdString();
        if (!TextUtils.isEmpty(mCmdString)) {
            // The command is read as a 7-character plate, one skipped character, then the
            // complaint text. Example: a 12-character command gives a plate of characters 0 to 6
            // and text of characters 8 to 11.
            if (mCmdString.length() > 8) {
                mSpitslotContent = mCmdString.substring(8);
            }
            if (mCmdString.length() >= 7) {
                String carNum = mCmdString.substring(0, 7);
                boolean isValidCarNum = StringUtils.validCarNo(carNum);
                // If the first 7 characters are not a valid plate, the plate prompt is shown and
                // mStep returns to WAITING_NO.
                if (isValidCarNum) {
                    mVehicle = carNum;
                    // With a plate but no text, the dialogue waits for content; with both, the
                    // complaint is posted at once and the user is asked to confirm.
                    if (TextUtils.isEmpty(mSpitslotContent) || mSpitslotContent.length() <= 0) {
                        SpannableString tip = StringUtils.createSpannableString(String.format(mManager.getResourceString(R.string.audio_command_tucao_tip5)
                                , mVehicle), mVehicle, Color.RED);
                        mManager.showAutoPromptWithVoice(tip);
                        mStep = TuCaoStep.WAITING_CONTENT;
                    } else {
                        SpannableString tip = StringUtils.createSpannableString(String.format(mManager.getResourceString(R.string.audio_command_tucao_tip6)
                                , mVehicle), mVehicle, Color.RED);
                        // The complaint is posted before the user answers, so a later refusal only
                        // returns to standby.
                        postComment();
                        mManager.showAutoPromptWithVoice(tip);
                        mStep = TuCaoStep.WAITING_CONFIRM_END;
                    }
                }
            }
            // An empty mVehicle here means no valid plate came from the command, whatever its
            // length.
            if (TextUtils.isEmpty(mVehicle)) {
                String text = mManager.getResourceString(R.string.audio_command_tucao_tip1);
                mManager.showAutoPromptWithVoice(text);
                mStep = TuCaoStep.WAITING_NO;
            }
        } else {
            String text = mManager.getResourceString(R.string.audio_command_tucao_tip1);
            mManager.showAutoPromptWithVoice(text);
            mStep = TuCaoStep.WAITING_NO;
        }
    }

    @Override
    public void process() {
        // Every call hands control back to recognition, whatever the step.
        mManager.setCurrentAudioState(AudioManager.AudioState.RECOGNITION);
        mManager.startRecognition();
    }

    /**
     * 等待车牌号时，识别结果中的汉字“一”按数字1处理
     */
    @Override
    public void parse(ArrayList<String> results) {
        mManager.setCurrentAudioState(AudioManager.AudioState.NONE);
        if (results != null && results.size() > 0) {
            // Only the first candidate is used, upper-cased so the letters in a plate compare in a
            // single case.
            String result = results.get(0).toUpperCase(Locale.CHINESE);
            if (mStep == TuCaoStep.WAITING_NO) {
                result = result.replace('一', '1');
            }
            mManager.showUserInputResult(result);
            switch (mStep) {
                case WAITING_NO:
                    isCarNum = false;
                    boolean validCarNo = StringUtils.validCarNo(result);
                    if (validCarNo) {
                        // After validCarNo passes, the first character is compared by pinyin with
                        // each abbreviation and replaced by the match, unless it is a province
                        // already. A same-sounding character therefore still yields a province.
                        String province1 = result.substring(0, 1);
                        province1 = PinYinUtil.toPinyin(province1);
                        for (String s : mContent) {
                            String s1 = PinYinUtil.toPinyin(s);
                            // The extra condition keeps a real province character from being
                            // swapped for an entry that merely sounds the same; only a
                            // non-province first character is replaced.
                            if (TextUtils.equals(province1, s1) && (result.startsWith(s) || !Arrays.asList(mContent).contains(result.substring(0, 1)))) {
                                isCarNum = true;
                                result = s + result.substring(1);
                                break;
                            }
                        }
                        // mVehicle is set even when no province matched, but the step then stays
                        // WAITING_NO and the user is asked again.
                        mVehicle = result;
                        SpannableString tip = StringUtils.createSpannableString(String.format(mManager.getResourceString(R.string.audio_command_tucao_tip5)
                                , mVehicle), mVehicle, Color.RED);
                        if (isCarNum) {
                            mManager.showAutoPromptWithVoice(tip);
                            mStep = TuCaoStep.WAITING_CONTENT;
                        } else {
                            String text = mManager.getResourceString(R.string.audio_command_tucao_tip7);
                            mManager.showAutoPromptWithVoice(text);
                        }
                    } else if (StringUtils.isQuitVoiceAssistant(mContext, result)) {
                        // A quit phrase given in place of a plate sends the assistant to standby.
                        mManager.setCurrentCmdType(AudioManager.CommandType.STANDBY);
                    } else {
                        String text = mManager.getResourceString(R.string.audio_command_tucao_tip7);
                        mManager.showAutoPromptWithVoice(text);
                    }
                    break;
                case WAITING_CONTENT:
                    // Any non-empty text is taken as the complaint and posted right after the step
                    // moves to WAITING_CONFIRM_END.
                    if (!TextUtils.isEmpty(result)) {
                        SpannableString tip = StringUtils.createSpannableString(String.format(mManager.getResourceString(R.string.audio_command_tucao_tip6)
                                , mVehicle), mVehicle, Color.RED);
                        mSpitslotContent = result;
                        mManager.showAutoPromptWithVoice(tip);
                        mStep = TuCaoStep.WAITING_CONFIRM_END;
                        postComment();
                    } else {
                        String text = mManager.getResourceString(R.string.audio_command_tucao_tip2);
                        mManager.showAutoPromptWithVoice(text);
                    }
                    break;
                case WAITING_CONFIRM_END:
                    if (StringUtils.isConfirm(mContext, result)) {
                        // Confirmation opens the vehicle page for mVehicle and queues message 666
                        // on the manager's handler 2500 ms later.
                        CarOrRoadActivity.show(mAudioRecordActivity, mVehicle, true);
                        mManager.mHandler.sendEmptyMessageDelayed(666, 2500);
                    } else if (StringUtils.isNagtive(mContext, result)) {
                        mManager.setCurrentCmdType(AudioManager.CommandType.STANDBY);
                    } else {
                        // Any other answer repeats the confirmation question and keeps the step
                        // unchanged.
                        SpannableString tip = StringUtils.createSpannableString(String.format(mManager.getResourceString(R.string.audio_command_tucao_tip9)
                                , mVehicle), mVehicle, Color.RED);
                        mManager.showAutoPromptWithVoice(tip);
                    }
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

    public TuCaoStep getStep() {
        return mStep;
    }

    private void postComment() {
        // The complaint is sent as a normal, anonymous vehicle comment with the global longitude
        // and latitude; callers must set mVehicle and mSpitslotContent first.
        ContentValues values = new ContentValues();
        values.put("type", "vehicle");
        values.put("flag", "normal");
        values.put("anonymous", "y");
        values.put("vehicle", mVehicle);
        values.put("longitude", Variables.myLongitude);
        values.put("latitude", Variables.myLatitude);
        values.put("content", mSpitslotContent);
        mManager.postComment(values);
    }

}
