/*
 * Plays a randomly chosen story by voice and lets the user step through a story list. start()
 * takes the StoryBean from AudioManager. getStoryListJson() then either reuses the list cached in
 * the "storySP" preferences or posts a list request. getRandomStory() picks an entry, preferring
 * ids without a read flag, and getStoryDetailAndSpeech() fetches that entry's detail, whose url
 * speechStory() downloads, splits at Chinese full stops and hands to batchSpeak. process() counts
 * down the spoken pieces before moving on, and parse() routes recognized commands by mStep;
 * next(), prior() and continueSpeech() share mStoryList, dynamicPosition and the bean's
 * preId/nextId window.
 */
package com.lantera.chemucao.audio;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.baidu.tts.client.SpeechSynthesizeBag;
import com.lantera.chemucao.Variables;
import com.lantera.chemucao.audio.bean.StoryBean;
import com.lantera.chemucao.audio.bean.StoryDetail;
import com.lantera.chemucao.audio.bean.StoryListBean;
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

public class StoryProcessor implements IProcessor {

    private static final String TAG = StoryProcessor.class.getSimpleName();

    private Context mContext;

    private AudioManager mManager;

    private AudioRecordActivity mAudioRecordActivity;

    public StoryProcessor(Context context, AudioManager manager, AudioRecordActivity activity) {
        mContext = context;
        mManager = manager;
        mAudioRecordActivity = activity;
        // The same preferences file holds the cached list JSON under each bean's listJsonName, a
        // true flag for every story id already spoken, and the story_day_time day of month;
        // isNewDayToUpdateStoryList() may clear all of it at once.
        mSharedPreferences = mContext.getSharedPreferences("storySP", Context.MODE_PRIVATE);
    }

    private StoryBean mStoryBean;

    /**
     * Story ids from the last list parsed with code 0; dynamicPosition indexes into it.
     */
    private ArrayList<String> mStoryList;

    /**
     * Index in mStoryList of the current story, kept in step with mStoryBean.detailIdString by
     * getRandomStory(), continueSpeech() and prior().
     */
    private int dynamicPosition;

    /**
     * Raw list JSON from the server or the cache; getRandomStory() parses it again on every call.
     */
    private String mStoryListJson;

    public StoryStep mStep = StoryStep.NONE;

    /**
     * Set by speechStory() to the number of pieces minus one, and counted down by process() while
     * isLong holds. Example: a text split into 4 pieces gives 3, so the fourth process() call in
     * PLAYING reaches continueSpeech().
     */
    public int storyBagCount = 0;

    /**
     * speechStory() sets this true on every successful download, so from then on process() uses
     * the counting branch.
     */
    public boolean isLong = false;

    /**
     * Reused between stories; speechStory() clears it before refilling it.
     */
    ArrayList<SpeechSynthesizeBag> speechSynthesizeBags = new ArrayList<SpeechSynthesizeBag>();

    /**
     * getRandomStory() sets this on every parse: true for code 0, false otherwise. next(), prior()
     * and list caching do nothing while it is false.
     */
    private boolean isHasPreAndNext = false;

    /**
     * parse() handles only NONE, PLAYING, END and ENDED; process() treats every step except
     * PLAYING and ENDED as a cue to restart recognition.
     */
    public enum StoryStep {
        NONE, PLAYING, WAITING_CONTENT, PAUSE, WAITING_CONFIRM_END, END, ENDED
    }

    public enum StoryType {child, swordsman, scary}

    SharedPreferences mSharedPreferences;

    @Override
    public void start() {
        mAudioRecordActivity.setNewTitle("故事");
        // Must run before startStory(), because every later request reads and rewrites mStoryBean.
        getStoryBean();
        startStory(mStoryBean);
    }

    private void getStoryBean() {
        mStoryBean = mManager.getStoryBean();
    }

    @Override
    public void process() {
        switch (mStep) {
            case PLAYING:
                // With isLong, each call uses up one counted piece and the next story starts only
                // when the count is 0; without it, the next story starts at once.
                if (isLong) {
                    if (storyBagCount > 0) {
                        storyBagCount = storyBagCount - 1;
                    } else {
                        continueSpeech();
                    }
                } else {
                    continueSpeech();
                }
                break;
            case ENDED:
                break;
            default:
                // NONE, PAUSE, the WAITING steps and END all land here and hand control back to
                // speech recognition.
                mManager.setCurrentAudioState(AudioManager.AudioState.RECOGNITION);
                mManager.startRecognition();
                break;
        }
    }


    @Override
    public void parse(ArrayList<String> results) {
        // The audio state is reset before routing, so a null or empty result list changes nothing
        // else.
        mManager.setCurrentAudioState(AudioManager.AudioState.NONE);
        if (results != null && results.size() > 0) {
            String cmd = results.get(0);
            // Chinese characters have no case, so this only affects Latin letters, and command
            // matching sees a single case.
            cmd = cmd.toUpperCase(Locale.CHINESE);
            mManager.showUserInputResult(cmd);
            // Only the first recognition candidate is used; each step tries its special commands
            // before passing the text to requestTLAnswer().
            switch (mStep) {
                //故事没有开始
                case NONE:
                    if (StringUtils.isCommandToStory(mContext, cmd)) {
                        mManager.start();
                    } else if (StringUtils.isTuCaoCmd(mContext, cmd)) {
                        mManager.setCurrentCmdType(AudioManager.CommandType.TUCAO);
                    } else if (StringUtils.isQuitVoiceAssistant(mContext, cmd)) {
                        mManager.quitAssistant();
                    } else {
                        mManager.requestTLAnswer(cmd);
                    }
                    break;
                case PLAYING:
                    if (StringUtils.isCommandToStory(mContext, cmd)) {
                        mManager.start();
                    } else if (StringUtils.isTuCaoCmd(mContext, cmd)) {
                        mManager.setCurrentCmdType(AudioManager.CommandType.TUCAO);
                    } else if (StringUtils.isQuitVoiceAssistant(mContext, cmd)) {
                        // While a story is playing, a quit phrase switches the command type to
                        // STANDBY rather than quitting the assistant.
                        mManager.setCurrentCmdType(AudioManager.CommandType.STANDBY);
                    } else if (StringUtils.isQuitVoiceAssistant(mContext, cmd)) {
                        mManager.quitAssistant();
                    } else {
                        mManager.requestTLAnswer(cmd);
                    }
                    break;
                case END:
                    // Accepting a confirmation here keeps it from falling through to
                    // requestTLAnswer().
                    if (StringUtils.isConfirm(mContext, cmd)) {
                        // 确认时不做处理
                    } else if (StringUtils.isTuCaoCmd(mContext, cmd)) {
                        mManager.setCurrentCmdType(AudioManager.CommandType.TUCAO);
                    } else if (StringUtils.isQuitVoiceAssistant(mContext, cmd)) {
                        mManager.quitAssistant();
                    } else {
                        mManager.requestTLAnswer(cmd);
                    }
                    break;
                case ENDED:
                    if (StringUtils.isConfirm(mContext, cmd)) {
                        // Only the step changes; the next process() call then takes the PLAYING
                        // branch.
                        mStep = StoryStep.PLAYING;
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
            // The manager is cleared first, then continueSpeech() advances one entry and requests
            // that story.
            mManager.clear();
            continueSpeech();
        }
    }

    @Override
    public void prior() {
        if (isHasPreAndNext) {
            mManager.clear();
            // Moving back shifts the window the other way, with preId clamped to index 0. Example:
            // at position 3 the position becomes 2, the current id becomes the old preId (index
            // 2), nextId becomes index 3, and preId becomes index 1.
            if (dynamicPosition > 0) {
                dynamicPosition = dynamicPosition - 1;
                String temp = mStoryBean.detailIdString;
                mStoryBean.detailIdString = mStoryBean.preId;
                mStoryBean.nextId = temp;
                mStoryBean.preId = ((dynamicPosition - 1) > 0) ? mStoryList.get(dynamicPosition - 1) : mStoryList.get(0);
            }
            // At position 0 the window does not move, so the same story is requested again.
            getStoryDetailAndSpeech(mStoryListJson, mStoryBean);
        }
    }

    private void startStory(StoryBean storyBean) {
        getStoryListJson(storyBean);
    }

    private void getStoryListJson(final StoryBean bean) {
        final String storyJsonName = bean.listJsonName;
        boolean isContainStoryListJson = isContainStoryListJson(mSharedPreferences, storyJsonName);
        boolean isNewDay = isNewDayToUpdateStoryList();
        // A new day of the month always refetches; otherwise a non-empty cached list is reused,
        // and only a missing one is requested. Example: a saved day of 14 with today 14 reuses the
        // cache, while today 15 refetches and stores 15.
        if (isNewDay) {
            requestStoryList(bean);
        } else if (isContainStoryListJson) {
            mStoryListJson = mSharedPreferences.getString(storyJsonName, "");
            getRandomStory(bean);
        } else {
            requestStoryList(bean);
        }
    }

    private void requestStoryList(final StoryBean bean) {
        RequestParams requestParams = new RequestParams();
        // The list request posts action list with param 0 for the bean's type; the detail request
        // below uses the same endpoint with action show.
        requestParams.addBodyParameter("phone", Variables.userPhoneNumber);
        requestParams.addBodyParameter("type", bean.typeString);
        requestParams.addBodyParameter("action", "list");
        requestParams.addBodyParameter("param", "0");
        HttpManager.getInsHttpManager().addToRequestQueue(new RequestWrapper<Object>(HttpRequest.HttpMethod.POST
                , "http://service.example/api/2.1/app.php/robot/story", requestParams, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                // A loaded list is cached unchanged, and getRandomStory() parses
                // mStoryListJson, so the cache and the working copy are the same text.
                mStoryListJson = responseInfo.result.toString();
                getRandomStory(bean);
                // This runs after getRandomStory() has set the flag from the parse, so a response
                // with a non-zero code is never cached.
                if (isHasPreAndNext) {
                    putString(mSharedPreferences, bean.listJsonName, mStoryListJson);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // The network prompt is shown, then the manager is reset and restarted; every
                // failure path in this class ends with these three calls.
                mManager.showAutoPrompt("请检查网络设置");
                mManager.reset();
                mManager.start();
            }
        }));
    }

    private void getRandomStory(StoryBean bean) {
        StoryListBean storyListBean = JsonUtils.parseResultToStoryListBean(mStoryListJson);
        // Code 0 marks a usable list: the id at the chosen index becomes the current story, and
        // its neighbours fill preId and nextId before the detail is requested.
        if (storyListBean.code == 0) {
            mStoryList = storyListBean.data.list;
            int randomStoryPosition = getRandomStoryPosition();
            String storyDtailId = mStoryList.get(randomStoryPosition);
            bean.detailIdString = storyDtailId;
            dynamicPosition = randomStoryPosition;
            setPreAndNext(bean, dynamicPosition);
            isHasPreAndNext = true;
            getStoryDetailAndSpeech(mStoryListJson, bean);
        } else {
            isHasPreAndNext = false;
            mManager.showAutoPrompt("请检查网络设置");
            mManager.reset();
            mManager.start();
        }
    }

    /**
     * Both neighbours are clamped into the list, so at either end the neighbour is the current
     * entry itself. Example: with size 5, position 0 gives pre 0 and next 1, and position 4 gives
     * pre 3 and next 4.
     */
    private void setPreAndNext(StoryBean bean, int randomStoryPosition) {
        int preInt;
        if ((randomStoryPosition - 1) > 0) {
            preInt = randomStoryPosition - 1;
        } else {
            preInt = 0;
        }
        int nextPosition;
        if ((randomStoryPosition + 1) < mStoryList.size()) {
            nextPosition = (randomStoryPosition + 1);
        } else {
            nextPosition = mStoryList.size() - 1;
        }
        bean.preId = mStoryList.get(preInt);
        bean.nextId = mStoryList.get(nextPosition);
    }

    private void getStoryDetailAndSpeech(String storyListJson, final StoryBean bean) {
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("phone", Variables.userPhoneNumber);
        requestParams.addBodyParameter("type", bean.typeString);
        requestParams.addBodyParameter("action", "show");
        // The detail is looked up by bean.detailIdString, so every caller must move the window
        // before calling.
        requestParams.addBodyParameter("param", bean.detailIdString);
        HttpManager.getInsHttpManager().addToRequestQueue(new RequestWrapper<Object>(HttpRequest.HttpMethod.POST
                , "http://service.example/api/2.1/app.php/robot/story", requestParams, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                String result = responseInfo.result.toString();
                StoryDetail storyDetail = JsonUtils.parseResultToStoryDetail(result);
                // For code 0 the detail fields are copied into the same bean, and speechStory()
                // then downloads the text from bean.url.
                if (storyDetail.code == 0) {
                    StoryDetail.StoryContent storyContent = storyDetail.data;
                    packStoryBean(bean, storyContent);
                    speechStory(bean);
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

    private boolean isContainStoryListJson(SharedPreferences sp, String jsonName) {
        // A missing key and an empty string both count as not cached.
        String string = sp.getString(jsonName, "");
        return !TextUtils.isEmpty(string);
    }

    private void continueSpeech() {
        // Shifts the window one step forward: the current id becomes preId and nextId becomes
        // current. At the last entry nothing shifts, so at the end of the list the last
        // story is requested again on every call.
        if (dynamicPosition < mStoryList.size() - 1) {
            dynamicPosition = dynamicPosition + 1;
            String temp = mStoryBean.detailIdString;
            mStoryBean.detailIdString = mStoryBean.nextId;
            mStoryBean.preId = temp;
            // nextId is clamped to the last entry, so when the new position is the last one,
            // current and next hold the same id.
            mStoryBean.nextId = ((dynamicPosition + 1) < mStoryList.size()) ? mStoryList.get(dynamicPosition + 1) : mStoryList.get(mStoryList.size() - 1);
        }
        getStoryDetailAndSpeech(mStoryListJson, mStoryBean);
    }

    public void speechStory(final StoryBean bean) {
        HttpManager.getInsHttpManager().addToRequestQueueWithoutParams(new RequestWrapper<Object>(HttpRequest.HttpMethod.GET
                , bean.url, null, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                // Text longer than 1000 characters is cut to its first 1000 and a period is
                // appended.
                if (responseInfo.result.toString().length() > 1000) {
                    bean.content = responseInfo.result.toString().substring(0, 1000) + ".";
                } else {
                    bean.content = responseInfo.result.toString();
                }

                // mStep becomes PLAYING only here and when parse() accepts a confirmation in
                // ENDED.
                mStep = StoryStep.PLAYING;

                isLong = false;
                if (speechSynthesizeBags == null) {
                    speechSynthesizeBags = new ArrayList<>();
                } else {
                    speechSynthesizeBags.clear();
                }

                storyBagCount = 0;

                String content = bean.content;
                isLong = true;
                // Each part between Chinese full stops becomes one synthesis bag. Text without a
                // full stop becomes a single bag, and split() drops trailing empty parts.
                String[] strings = bean.content.split("。");
                for (String str : strings) {
                    SpeechSynthesizeBag speechSynthesizeBag = new SpeechSynthesizeBag();
                    speechSynthesizeBag.setText(str);
                    speechSynthesizeBags.add(speechSynthesizeBag);
                }
                mManager.batchSpeak(speechSynthesizeBags);

                storyBagCount = speechSynthesizeBags.size() - 1;
                mManager.showAutoPrompt(content);
                // This is the read flag that getRandomStoryPosition() avoids; it stays until
                // isNewDayToUpdateStoryList() clears the file.
                mSharedPreferences.edit().putBoolean(bean.detailIdString, true).commit();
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
     * Draws up to 10 random indexes and returns the first one whose id has no read flag. If all 10
     * draws hit read stories, one more unchecked draw is returned, so a fully read list still
     * yields a story.
     */
    private int getRandomStoryPosition() {
        Random random = new Random();
        boolean isGoOnLoop = true;
        int loopCount = 0;
        int nextInt;
        while (isGoOnLoop && (loopCount < 10)) {
            loopCount++;
            nextInt = random.nextInt(mStoryList.size());
            if (mSharedPreferences.getBoolean(mStoryList.get(nextInt), false)) {

            } else {
                return nextInt;
            }
        }
        nextInt = random.nextInt(mStoryList.size());
        return nextInt;
    }

    private boolean checkIsReaded(String storyUID) {
        // This is the same read-flag lookup that getRandomStoryPosition() performs inline.
        return mSharedPreferences.getBoolean(storyUID, false);
    }

    public StoryStep getStoryStep() {
        return mStep;
    }

    private boolean isNewDayToUpdateStoryList() {
        boolean needUpdate = true;
        Calendar calendar = Calendar.getInstance();
        int saveDay = mSharedPreferences.getInt("story_day_time", -1);
        // With no saved day, the whole preferences file, including cached lists and read flags, is
        // wiped before today's day is stored, and an update is reported.
        if (saveDay == -1) {
            mSharedPreferences.edit().clear().commit();
            int dayNow = calendar.get(Calendar.DAY_OF_MONTH);
            mSharedPreferences.edit().putInt("story_day_time", dayNow).commit();
        } else {
            int dayNow = calendar.get(Calendar.DAY_OF_MONTH);
            // Reads the same key a second time; the value equals saveDay.
            int daySpSaved = mSharedPreferences.getInt("story_day_time", -1);
            if (dayNow == daySpSaved) {
                needUpdate = false;
            } else {
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                mSharedPreferences.edit().putInt("story_day_time", day).commit();
            }
        }
        return needUpdate;
    }

    private void changStoryType() {
        Random random = new Random(3);
        int randomType = random.nextInt();
        // Maps the number to a story type with its type string and list key; any value other than
        // 0, 1 or 2 falls back to child.
        switch (randomType) {
            case 0:
                setStoryBean(StoryType.child, "child", "story_child_lists_json");
                break;
            case 1:
                setStoryBean(StoryType.swordsman, "swordsman", "story_swordsman_lists_json");
                break;
            case 2:
                setStoryBean(StoryType.scary, "scary", "story_scary_lists_json");
                break;
            default:
                setStoryBean(StoryType.child, "child", "story_child_lists_json");
                break;
        }
    }

    private void setStoryBean(StoryType type, String typeString, String storyJsonName) {
        // Replaces mStoryBean with a new bean instead of the one held by AudioManager.
        mStoryBean = new StoryBean(type, typeString, storyJsonName);
    }

    private void packStoryBean(StoryBean bean, StoryDetail.StoryContent storyContent) {
        // Fields are copied in place, so speechStory() and later requests read the new url through
        // the same bean.
        bean.id = storyContent.id;
        bean.keystr = storyContent.keystr;
        bean.title = storyContent.title;
        bean.url = storyContent.url;
        bean.time = storyContent.time;
        bean.source = storyContent.source;
    }

    private boolean putString(SharedPreferences sp, String name, String content) {
        // Returns whether commit() wrote the value; the only caller ignores the result.
        if (sp.edit().putString(name, content).commit()) {
            return true;
        } else {
            return false;
        }
    }

}
