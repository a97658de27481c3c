/*
 * Runs a spoken joke session. start() takes the joke bean from the audio manager and loads a list
 * of joke ids, either from a same-day cache in the "jokeSP" preferences or by a POST to the joke
 * service. It then picks an id not yet marked as played, fetches that joke's text and speaks it.
 * The position in the list is tracked by dynamicPosition together with the bean's preId,
 * detailIdString and nextId, which continueSpeech() and prior() shift before each new detail
 * request. process() steps through a long joke's speech segments and then on to the next joke, or
 * starts recognition when nothing is playing, while parse() routes the recognized command by
 * mStep.
 */
package com.lantera.chemucao.audio;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.baidu.tts.client.SpeechSynthesizeBag;
import com.lantera.chemucao.Variables;
import com.lantera.chemucao.audio.bean.JokeBean;
import com.lantera.chemucao.audio.bean.JokeDetail;
import com.lantera.chemucao.audio.bean.JokeListBean;
import com.lantera.chemucao.net.HttpManager;
import com.lantera.chemucao.net.RequestWrapper;
import com.lantera.chemucao.ui.AudioRecordActivity;
import com.lantera.chemucao.utils.JsonUtils;
import com.lantera.chemucao.utils.StringUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;

public class JokeProcessor implements IProcessor {
    private static final String TAG = "JokeProcessor";

    public enum JokeType {
        common,
        adult
    }

    /**
     * Index in mJokeList of the joke whose id is in the bean's detailIdString; setPreAndNext,
     * continueSpeech and prior keep it in step with preId and nextId.
     */
    private int dynamicPosition;


    private AudioRecordActivity mAudioRecordActivity;

    private Context mContext;
    private AudioManager mManager;
    /**
     * Starts at NONE; the code here sets it to PLAYING when a joke is spoken and when a
     * confirmation arrives in ENDED.
     */
    public JokeStep mStep = JokeStep.NONE;
    /**
     * Segment completions that process() still has to absorb before a long joke counts as
     * finished; speechJoke sets it to the segment count minus one.
     */
    public int JokeBagCount = 0;
    public boolean isLong = false;
    ArrayList<SpeechSynthesizeBag> speechSynthesizeBags = new ArrayList<>();
    /**
     * The "jokeSP" store holds the saved day under joke_day_time, each cached list JSON under its
     * list name, and a true flag for each played joke id.
     */
    SharedPreferences mSharedPreferences;
    private JokeBean mJokeBean;
    private String mJokeListJson;
    private ArrayList<String> mJokeList;
    /**
     * True only after a list response with code 0 was parsed; it gates next(), prior() and the
     * caching of a freshly fetched list.
     */
    private boolean isHasPreAndNext = false;

    public JokeProcessor(Context context, AudioManager manager, AudioRecordActivity audioRecordActivity) {
        mContext = context;
        mManager = manager;
        mAudioRecordActivity = audioRecordActivity;
        mSharedPreferences = mContext.getSharedPreferences("jokeSP", Context.MODE_PRIVATE);
    }

    @Override
    public void start() {
        mAudioRecordActivity.setNewTitle("笑话");
        // The bean must be fetched before startJoke, which reads its list name and type string.
        getJokeBean();
        startJoke(mJokeBean);
    }

    private void getJokeBean() {
        mJokeBean = mManager.getJokeBean();
    }

    @Override
    public void process() {
        if (mStep == JokeStep.PLAYING) {
            if (isLong) {
                // Example: a joke split into 3 segments leaves JokeBagCount at 2, so two calls
                // only count down and the third moves on to the next joke.
                if (JokeBagCount > 0) {
                    JokeBagCount--;
                } else {
                    continueSpeech();
                }

            } else {
                continueSpeech();
            }
        } else if (mStep != JokeStep.ENDED) {
            // Any step other than PLAYING or ENDED hands control back to speech recognition.
            mManager.setCurrentAudioState(AudioManager.AudioState.RECOGNITION);
            mManager.startRecognition();
        }
    }

    @Override
    public void parse(ArrayList<String> results) {
        mManager.setCurrentAudioState(AudioManager.AudioState.NONE);
        if (results != null && results.size() > 0) {
            String cmd = results.get(0);
            // Commands are upper-cased so that Latin letters in them compare in a single case.
            cmd = cmd.toUpperCase(Locale.CHINESE);
            mManager.showUserInputResult(cmd);
            // Steps with no case here (WAITING_CONTENT, PAUSE, WAITING_CONFIRM_END) show the
            // command and do nothing else with it.
            switch (mStep) {
                case NONE:

                    if (StringUtils.isCommandToJoke(mContext, cmd)) {
                        // A joke request is passed to the manager's start(); anything not
                        // recognized goes to requestTLAnswer as free text.
                        mManager.start();
                    } else if (StringUtils.isTuCaoCmd(mContext, cmd)) {
                        mManager.setCurrentCmdType(AudioManager.CommandType.TUCAO);
                    } else if (StringUtils.isQuitVoiceAssistant(mContext, cmd)) {
                        mManager.quitAssistant();
                    } else {
                        mManager.requestTLAnswer(cmd);
                    }

                    break;
                case END:
                    if (StringUtils.isConfirm(mContext, cmd)) {
                        // confirmed: nothing to do
                    } else if (StringUtils.isTuCaoCmd(mContext, cmd)) {
                        mManager.setCurrentCmdType(AudioManager.CommandType.TUCAO);
                    } else if (StringUtils.isQuitVoiceAssistant(mContext, cmd)) {
                        mManager.quitAssistant();
                    } else {
                        mManager.requestTLAnswer(cmd);
                    }
                    break;
                case PLAYING:
                    if (StringUtils.isCommandToJoke(mContext, cmd)) {
                        mManager.start();
                    } else if (StringUtils.isTuCaoCmd(mContext, cmd)) {
                        mManager.setCurrentCmdType(AudioManager.CommandType.TUCAO);
                    } else if (StringUtils.isQuitVoiceAssistant(mContext, cmd)) {
                        // While a joke plays, a quit command sets the manager's command type to
                        // STANDBY instead of quitting the assistant.
                        mManager.setCurrentCmdType(AudioManager.CommandType.STANDBY);
                    } else if (StringUtils.isQuitVoiceAssistant(mContext, cmd)) {
                        mManager.quitAssistant();
                    } else {
                        mManager.requestTLAnswer(cmd);
                    }
                    break;
                case ENDED:
                    if (StringUtils.isConfirm(mContext, cmd)) {
                        // A confirmation after the end only sets the step back to PLAYING; no new
                        // joke is requested here.
                        mStep = JokeStep.PLAYING;
                    } else if (StringUtils.isTuCaoCmd(mContext, cmd)) {
                        mManager.setCurrentCmdType(AudioManager.CommandType.TUCAO);
                    } else if (StringUtils.isQuitVoiceAssistant(mContext, cmd)) {
                        mManager.quitAssistant();
                    } else {
                        mManager.requestTLAnswer(cmd);
                    }
                    break;
            }
        }
    }

    @Override
    public void next() {
        if (isHasPreAndNext) {
            // The manager is cleared before the window moves one joke forward and the new detail
            // is fetched.
            mManager.clear();
            continueSpeech();
        }
    }

    @Override
    public void prior() {
        if (isHasPreAndNext) {
            mManager.clear();
            // At the first entry the current joke is read again, as continueSpeech() does at the last.
            if (dynamicPosition > 0) {
                dynamicPosition--;
                String temp = mJokeBean.detailIdString;
                mJokeBean.detailIdString = mJokeBean.preId;
                mJokeBean.nextId = temp;
                // Same clamp as setPreAndNext: at position 1 or 0 the previous id is the first
                // entry.
                mJokeBean.preId = (dynamicPosition - 1 > 0) ? mJokeList.get(dynamicPosition - 1) : mJokeList.get(0);
            }
            getJokeDetailAndSpeech(mJokeListJson, mJokeBean);
        }
    }

    public enum JokeStep {
        NONE,
        PLAYING,
        WAITING_CONTENT,
        PAUSE,
        WAITING_CONFIRM_END,
        END,
        ENDED
    }

    private void startJoke(final JokeBean bean) {
        getJokeListJson(bean);
    }

    private void getJokeListJson(final JokeBean bean) {
        String jokeJsonName = bean.listJsonName;
        boolean isContainJokeListJson = isContainJokeListJson(mSharedPreferences, jokeJsonName);
        boolean isNewDay = isNewDayToUpdateJokeList();
        // A new day always refetches, even when a cached list exists; the first check ever made
        // also wipes the whole preferences file, including cached lists and played flags.
        if (isNewDay) {
            requestJokeList(bean);
        } else {
            if (isContainJokeListJson) {
                mJokeListJson = mSharedPreferences.getString(jokeJsonName, "");
                // With a cached list, the random pick and the detail request run at once, with no
                // network round trip for the list.
                getRandomJoke(bean);
                getJokeDetailAndSpeech(mJokeListJson, bean);
            } else {
                requestJokeList(bean);
            }
        }
    }

    private void requestJokeList(final JokeBean bean) {
        RequestParams requestParams = new RequestParams();
        // The list request sends action "list" with param "0"; the detail request uses the same
        // endpoint with action "show" and the joke id.
        requestParams.addBodyParameter("phone", Variables.userPhoneNumber);
        requestParams.addBodyParameter("type", bean.typeString);
        requestParams.addBodyParameter("action", "list");
        requestParams.addBodyParameter("param", "0");
        HttpManager.getInsHttpManager().addToRequestQueue(new RequestWrapper<Object>(HttpRequest.HttpMethod.POST,
                "http://service.example/api/2.1/cmc.php/robot/joke", requestParams, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                // A loaded list is cached under the bean's list name, so later starts on the
                // same day skip this request.
                mJokeListJson = responseInfo.result.toString();
                getRandomJoke(bean);
                // getRandomJoke sets isHasPreAndNext to false on a non-zero code and restarts the
                // manager, so only a usable list is cached and played.
                if (isHasPreAndNext) {
                    putString(mSharedPreferences, bean.listJsonName, mJokeListJson);
                    getJokeDetailAndSpeech(mJokeListJson, bean);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                mManager.showAutoPrompt("请检查网络设置");
                mManager.reset();
                mManager.start();
            }
        }));
    }

    private void getRandomJoke(JokeBean bean) {
        JokeListBean jokeListBean = JsonUtils.parseResultToJokeListBean(mJokeListJson);
        // A non-zero code leaves mJokeList and the bean's ids from the previous load in place.
        if (jokeListBean.code == 0) {
            mJokeList = jokeListBean.data.list;
            int randomJokePosition = getRandomJokePosition();
            String jokeDetailId = mJokeList.get(randomJokePosition);
            bean.detailIdString = jokeDetailId;
            dynamicPosition = randomJokePosition;

            setPreAndNext(bean, dynamicPosition);
            isHasPreAndNext = true;
        } else {
            isHasPreAndNext = false;
            mManager.showAutoPrompt("请检查网络设置");
            mManager.reset();
            mManager.start();
        }
    }

    /**
     * Fills preId and nextId around the chosen index and clamps them to the ends: with 5 entries,
     * position 0 gives previous and current both at entry 0, and position 4 gives next at entry 4,
     * the joke itself.
     */
    private void setPreAndNext(JokeBean bean, int randomJokePosition) {
        int preInt = 0;
        int nextPosition = randomJokePosition;
        if ((randomJokePosition - 1) > 0) {
            preInt = randomJokePosition - 1;
        }
        if ((randomJokePosition + 1) < mJokeList.size()) {
            nextPosition = (randomJokePosition + 1);
        } else {
            nextPosition = mJokeList.size() - 1;
        }
        bean.preId = mJokeList.get(preInt);
        bean.nextId = mJokeList.get(nextPosition);
    }

    private void getJokeDetailAndSpeech(String jokeListJson, final JokeBean bean) {
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("phone", Variables.userPhoneNumber);
        requestParams.addBodyParameter("type", bean.typeString);
        requestParams.addBodyParameter("action", "show");
        requestParams.addBodyParameter("param", bean.detailIdString);
        HttpManager.getInsHttpManager().addToRequestQueue(new RequestWrapper<Object>(HttpRequest.HttpMethod.POST,
                "http://service.example/api/2.1/cmc.php/robot/joke", requestParams, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                String s = responseInfo.result.toString();
                JokeDetail jokeDetail = JsonUtils.parseResultToJokeDetail(s);
                // On success the text is copied into the same bean that carries the list position,
                // then spoken.
                if (jokeDetail.code == 0) {
                    JokeDetail.JokeContent jokeContent = jokeDetail.data;
                    packJokeBean(bean, jokeContent);
                    speechJoke(bean);
                } else {
                    mManager.showAutoPrompt("请检查网络设置");
                    mManager.reset();
                    mManager.start();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                mManager.showAutoPrompt("请检查网络设置");
                mManager.reset();
                mManager.start();
            }
        }));

    }

    /**
     * A missing entry and an empty one both count as not cached.
     */
    private boolean isContainJokeListJson(SharedPreferences sp, String jsonName) {
        String string = sp.getString(jsonName, "");
        if (TextUtils.isEmpty(string)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Shifts the window one step forward unless it is already at the last entry, which is then
     * spoken again. The old current id becomes previous, and the new next id
     * is read relative to the already incremented position, clamped to the last entry.
     */
    private void continueSpeech() {
        if (dynamicPosition < mJokeList.size() - 1) {
            dynamicPosition++;

            String temp = mJokeBean.detailIdString;
            mJokeBean.detailIdString = mJokeBean.nextId;
            mJokeBean.preId = temp;
            mJokeBean.nextId = ((dynamicPosition + 1) < mJokeList.size()) ? mJokeList.get(dynamicPosition + 1) : mJokeList.get(mJokeList.size() - 1);
        }
        getJokeDetailAndSpeech(mJokeListJson, mJokeBean);
    }

    public void speechJoke(final JokeBean bean) {
        mStep = JokeStep.PLAYING;
        isLong = false;

        if (speechSynthesizeBags == null) {
            speechSynthesizeBags = new ArrayList<>();
        } else {
            speechSynthesizeBags.clear();
        }
        JokeBagCount = 0;

        String content = bean.title + ":" + bean.content;
        // Long texts are sent as one synthesis bag per sentence, split on the Chinese full stop;
        // for example, 4 sentences make 4 bags and set JokeBagCount to 3.
        if (content.length() > 350) {
            /*分包处理*/
            isLong = true;

            String[] segments = content.split("。");
            for (String segment : segments) {
                SpeechSynthesizeBag speechSynthesizeBag = new SpeechSynthesizeBag();

                speechSynthesizeBag.setText(segment);
                speechSynthesizeBags.add(speechSynthesizeBag);
            }
            mManager.batchSpeak(speechSynthesizeBags);
            JokeBagCount = speechSynthesizeBags.size() - 1;
        } else {
            mManager.speak(content);
        }
        mManager.showAutoPrompt(content);
        // Marking the id as played lets getRandomJokePosition avoid it until the preferences are
        // next cleared.
        mSharedPreferences.edit().putBoolean(bean.detailIdString, true).commit();

    }


    /**
     * Tries up to 10 random indices for an id without a played flag; if all 10 land on played ids,
     * an eleventh draw is returned without checking it. An empty list makes nextInt throw
     * IllegalArgumentException.
     */
    private int getRandomJokePosition() {
        Random random = new Random();
        int count = 0;
        int position = 0;
        boolean isGoOnLoop = true;
        while (isGoOnLoop && count < 10) {
            count++;
            position = random.nextInt(mJokeList.size());
            isGoOnLoop = mSharedPreferences.getBoolean(mJokeList.get(position), false);
            if (!isGoOnLoop) {
                return position;
            }
        }
        position = random.nextInt(mJokeList.size());
        return position;
    }

    public JokeStep getJokeStep() {
        return mStep;
    }


    /**
     * Only the day of the month is compared, so the same day number in a later month reads as the
     * same day. Returns true and stores today when the day differs or no day was saved yet.
     */
    private boolean isNewDayToUpdateJokeList() {
        boolean isNewDay = true;

        Calendar calendar = Calendar.getInstance();
        int saveDay = mSharedPreferences.getInt("joke_day_time", -1);
        if (saveDay == -1) {
            // With no saved day, all stored lists and played flags are cleared before today is
            // recorded.
            mSharedPreferences.edit().clear().commit();
            int dayNow = calendar.get(Calendar.DAY_OF_MONTH);
            mSharedPreferences.edit().putInt("joke_day_time", dayNow).commit();
        } else {
            int dayNow = calendar.get(Calendar.DAY_OF_MONTH);
            int daySpSaved = mSharedPreferences.getInt("joke_day_time", -1);
            if (dayNow == daySpSaved) {
                isNewDay = false;
            } else {
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                mSharedPreferences.edit().putInt("joke_day_time", day).commit();
            }
        }

        return isNewDay;
    }

    /**
     * Every branch, default included, replaces mJokeBean with a new common bean whose cached list
     * key is common_lists_json.
     */
    private void changJokeType() {
        Random random = new Random(JokeType.values().length);
        int next = random.nextInt();
        switch (next) {
            case 0:
                setJokeBean(JokeType.common, "common", "common_lists_json");
                break;
            case 1:
                setJokeBean(JokeType.common, "common", "common_lists_json");
                break;
            case 2:
                setJokeBean(JokeType.common, "common", "common_lists_json");
                break;
            case 3:
                setJokeBean(JokeType.common, "common", "common_lists_json");
                break;
            default:
                setJokeBean(JokeType.common, "common", "common_lists_json");
        }
    }

    private void setJokeBean(JokeType type, String typeString, String jsonString) {
        mJokeBean = new JokeBean(type, typeString, jsonString);
    }

    /**
     * Copies only the content fields and leaves the bean's preId, detailIdString and nextId
     * unchanged.
     */
    private void packJokeBean(JokeBean bean, JokeDetail.JokeContent jokeContent) {
        bean.id = jokeContent.id;
        bean.keystr = jokeContent.keystr;
        bean.title = jokeContent.title;
        bean.content = jokeContent.content;
        bean.time = jokeContent.time;
        bean.source = jokeContent.source;
    }

    /**
     * commit() writes synchronously and returns whether the write succeeded.
     */
    private boolean putString(SharedPreferences sp, String name, String content) {
        return sp.edit().putString(name, content).commit();
    }


}
