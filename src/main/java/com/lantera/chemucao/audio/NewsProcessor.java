package com.lantera.chemucao.audio;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.baidu.tts.client.SpeechSynthesizeBag;
import com.lantera.chemucao.Variables;
import com.lantera.chemucao.audio.bean.NewsBean;
import com.lantera.chemucao.audio.bean.NewsDetail;
import com.lantera.chemucao.audio.bean.NewsListBean;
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

public class NewsProcessor implements IProcessor {
    private static final String TAG = "NewsProcessor";
    private Context mContext;
    private AudioManager mManager;
    private AudioRecordActivity mAudioRecordActivity;

    public NewsStep mStep = NewsStep.NONE;
    SharedPreferences mSharedPreferences;

    /**
     * Completions still to be skipped before the current long item counts as finished.
     */
    public int newsBagCount = 0;
    public boolean isLong = false;

    private boolean isHasPreAndNext = false;
    private ArrayList<String> mNewsList;
    private String mNewsListJson;
    private NewsBean mNewsBean;
    private int dynamicPosition;

    private NewsType mNewsType = NewsType.common;

    /**
     * Reused across items; cleared at the start of each speechNews().
     */
    ArrayList<SpeechSynthesizeBag> speechSynthesizeBags = new ArrayList<>();

    public NewsProcessor(Context context, AudioManager manager, AudioRecordActivity audioRecordActivity) {
        this.mContext = context;
        this.mManager = manager;
        this.mAudioRecordActivity = audioRecordActivity;
        // One prefs file holds the list JSON per category, a read flag per news id, and the day
        // stamp.
        mSharedPreferences = mContext.getSharedPreferences("newsSP", Context.MODE_PRIVATE);
    }

    public void setNewsTypeAndTypeString(NewsBean newsBean) {
        this.mNewsBean = newsBean;
    }

    @Override
    public void start() {
        mAudioRecordActivity.setNewTitle("新闻");
        getNewsBean();
        startNews(mNewsBean);
    }

    private void getNewsBean() {
        mNewsBean = mManager.getNewsBean();
    }

    @Override
    public void process() {
        if (mStep == NewsStep.PLAYING) {
            // For long items, only the last bag's completion may advance to the next item. Earlier
            // completions just decrement newsBagCount.
            if (isLong) {
                if (newsBagCount > 0) {
                    newsBagCount--;
                } else {
                    continueSpeech();
                }
            } else {
                continueSpeech();
            }
        } else if (mStep != NewsStep.ENDED) {
            // When not playing and not in ENDED, the result of this utterance turns the microphone
            // back on.
            mManager.setCurrentAudioState(AudioManager.AudioState.RECOGNITION);
            mManager.startRecognition();
        }
    }

    @Override
    public void parse(ArrayList<String> results) {
        mManager.setCurrentAudioState(AudioManager.AudioState.NONE);
        if (results != null && results.size() > 0) {
            String cmd = results.get(0);
            // Only the first recognition result is used. It is upper-cased so command matching is
            // case-insensitive.
            cmd = cmd.toUpperCase(new Locale(Locale.CHINESE.toString()));
            mManager.showUserInputResult(cmd);
            switch (mStep) {
                case NONE:
                    if (StringUtils.isCommandToNews(mContext, cmd)) {
                        mManager.start();
                    } else if (StringUtils.isTuCaoCmd(mContext, cmd)) {//吐槽指令
                        mManager.setCurrentCmdType(AudioManager.CommandType.TUCAO);
                    } else if (StringUtils.isQuitVoiceAssistant(mContext, cmd)) {
                        mManager.quitAssistant();
                    } else {
                        mManager.requestTLAnswer(cmd);
                    }
                    break;
                case PLAYING:
                    if (StringUtils.isCommandToNews(mContext, cmd)) {
                        mManager.start();
                    } else if (StringUtils.isTuCaoCmd(mContext, cmd)) {//吐槽指令
                        mManager.setCurrentCmdType(AudioManager.CommandType.TUCAO);
                    } else if (StringUtils.isQuitVoiceAssistant(mContext, cmd)) {
                        // While playing, a quit phrase switches to standby instead of quitting.
                        mManager.setCurrentCmdType(AudioManager.CommandType.STANDBY);
                    } else if (StringUtils.isQuitVoiceAssistant(mContext, cmd)) {
                        mManager.quitAssistant();
                    } else {
                        mManager.requestTLAnswer(cmd);
                    }
                    break;
                case END:
                    if (StringUtils.isConfirm(mContext, cmd)) {
                        // 确认时不做处理
                    } else if (StringUtils.isTuCaoCmd(mContext, cmd)) {
                        mManager.setCurrentCmdType(AudioManager.CommandType.TUCAO);
                    } else if (StringUtils.isQuitVoiceAssistant(mContext, cmd)) {
                        mManager.quitAssistant();
                    } else {
                        // 其他指令
                        mManager.requestTLAnswer(cmd);
                    }
                    break;
                case ENDED:
                    // 重新开始
                    if (StringUtils.isConfirm(mContext, cmd)) {
                        // Confirming only sets the step back to PLAYING; nothing is fetched here.
                        mStep = NewsStep.PLAYING;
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
        // Stays false until getRandomNews() has loaded a list, so next/prior do nothing before
        // that.
        if (isHasPreAndNext) {
            mManager.clear();
            continueSpeech();
        }
    }

    @Override
    public void prior() {
        if (isHasPreAndNext) {
            mManager.clear();
            if (mNewsBean.mType == NewsType.cmc) {
                // changNewsType() replaces mNewsBean with a random non-cmc category, so the list
                // must be loaded from the new field afterwards. It never draws cmc.
                changNewsType();
                getNewsListJson(mNewsBean);
            }else{
                // Shift one step back: the current id becomes nextId, and the old preId becomes
                // the one to fetch.
                dynamicPosition--;
                String temp = mNewsBean.detailIdString;
                mNewsBean.detailIdString = mNewsBean.preId;
                mNewsBean.nextId = temp;

                // Mirror of continueSpeech() going backwards. For example, after stepping back to
                // position 1, preId becomes index 0.
                mNewsBean.preId = dynamicPosition - 1 > 0 ? mNewsList.get(dynamicPosition - 1) : mNewsList.get(0);

                getNewsDetailAndSpeech(mNewsListJson, mNewsBean);
            }

        }
    }

    private void startNews(NewsBean bean) {
        getNewsListJson(bean);
    }

    private void getNewsListJson(final NewsBean bean) {
        String newsJsonName = bean.listJsonName;
        boolean isContainNewsListJson = isContainNewsListJson(mSharedPreferences, newsJsonName);
        // This check writes today's day into the prefs as a side effect. Call it once per fetch: a
        // second call on the same day returns false even if the first request failed.
        boolean isNewDay = isNewDayToUpdateNewsList();
        if (isNewDay) {
            requestNewsList(bean);
        }else {
            // 判断是否已经存在新闻Json
            if (isContainNewsListJson) {
                // Cached list for this category from earlier today.
                mNewsListJson = mSharedPreferences.getString(newsJsonName, "");
                getRandomNews(bean);
                getNewsDetailAndSpeech(mNewsListJson,bean);
            } else {
                requestNewsList(bean);
            }
        }

    }

    private void requestNewsList(final NewsBean bean){
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("phone", Variables.userPhoneNumber);
        requestParams.addBodyParameter("type", bean.typeString);
        requestParams.addBodyParameter("action", "list");
        requestParams.addBodyParameter("param", "0");

        RequestWrapper req = new RequestWrapper(HttpRequest.HttpMethod.POST, "http://robot-service.example/api/2.1/cmc.php/robot/news", requestParams, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                // The raw response is cached per category before parsing. getRandomNews() checks
                // the code afterwards.
                mNewsListJson = responseInfo.result.toString();
                putString(mSharedPreferences, bean.listJsonName, mNewsListJson);
                getRandomNews(bean);//获取随机新闻
                getNewsDetailAndSpeech(mNewsListJson, bean);//通过json文本序列化获取新闻，朗读
            }

            @Override
            public void onFailure(HttpException e, String s) {
                mManager.showAutoPrompt("请检查网络设置");
                mManager.reset();
                mManager.start();
            }
        });
        HttpManager.getInsHttpManager().addToRequestQueue(req);
    }

    /**
     * mNewsListJson must be set before this call.
     */
    private void getRandomNews(NewsBean bean) {
        NewsListBean newsListBean = JsonUtils.parseJsonToNewsListBean(mNewsListJson);
        // Code 0 means success. Any other code shows the network prompt and restarts the manager.
        if (newsListBean.code == 0) {
            mNewsList = newsListBean.data.list;
            int randomNewsPosition = getRandomNewsPosition();
            String newsDtailId = mNewsList.get(randomNewsPosition);
            bean.detailIdString = newsDtailId;
            // Position of the current item within mNewsList. prior() and continueSpeech() move it
            // by one.
            dynamicPosition = randomNewsPosition;
            setPreAndNext(bean, dynamicPosition);
            isHasPreAndNext = true;
        } else {
            mManager.showAutoPrompt("请检查网络设置");
            mManager.reset();
            mManager.start();
        }
    }

    /**
     * Neighbours are clamped to the list ends. For example, with 5 ids at position 4, preId is
     * index 3 and nextId stays index 4.
     */
    private void setPreAndNext(NewsBean bean, int randomNewsPosition) {
        int preInt;
        if (randomNewsPosition - 1 > 0) {
            preInt = randomNewsPosition - 1;
        } else {
            preInt = 0;
        }
        int i;
        if (randomNewsPosition + 1 < mNewsList.size()) {
            i = randomNewsPosition + 1;
        } else {
            i = mNewsList.size() - 1;
        }
        bean.preId = mNewsList.get(preInt);
        bean.nextId = mNewsList.get(i);
    }

    private void getNewsDetailAndSpeech(String newsListJson,final NewsBean bean) {
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("phone", Variables.userPhoneNumber);
        requestParams.addBodyParameter("type", bean.typeString);
        requestParams.addBodyParameter("action", "show");
        requestParams.addBodyParameter("param", bean.detailIdString);

        RequestWrapper req = new RequestWrapper(HttpRequest.HttpMethod.POST, "http://robot-service.example/api/2.1/cmc.php/robot/news", requestParams, new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                String result = responseInfo.result.toString();
                NewsDetail newsDetail = JsonUtils.parseResultToNewsDetail(result);
                // A detail is spoken only when its code is 0. Otherwise the flow restarts, the
                // same way a network failure does.
                if (newsDetail.code == 0) {
                    NewsDetail.NewsContent newsContent = newsDetail.data;
                    packNewsBean(bean, newsContent);
                    speechNews(bean);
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
        });
        HttpManager.getInsHttpManager().addToRequestQueue(req);
    }

    private String getNewsJsonName(NewsType type) {
        String jsonName;
        switch (type) {
            case cmc:
                jsonName = "cmc_lists_json";
                break;
            case finance:
                jsonName = "finance_lists_json";
                break;
            case sport:
                jsonName = "sport_lists_json";
                break;
            case tech:
                jsonName = "tech_lists_json";
                break;
            case common:
                jsonName = "common_lists_json";
                break;
            default:
                jsonName = "common_lists_json";
        }
        return jsonName;
    }

    // 判断是否已经存在新闻Json
    private boolean isContainNewsListJson(SharedPreferences sp, String jsonName) {
        String string = sp.getString(jsonName, "");
        return !TextUtils.isEmpty(string);
    }

    private void continueSpeech() {
        if(mNewsBean.mType==NewsType.cmc){
            // A cmc item has no next item; a fresh random category is loaded instead.
            changNewsType();
            getNewsListJson(mNewsBean);
        }else {
            // Shift one step forward: the current id becomes preId, and the old nextId becomes the
            // one to fetch.
            dynamicPosition ++;
            String temp = mNewsBean.detailIdString;
            mNewsBean.detailIdString = mNewsBean.nextId;
            mNewsBean.preId = temp;

            // At the end of the list nextId repeats the last id. For example, with size 5, after
            // advancing to position 4, nextId is index 4.
            mNewsBean.nextId = dynamicPosition + 1 < mNewsList.size() ? mNewsList.get(dynamicPosition + 1) : mNewsList.get(mNewsList.size() - 1);

            getNewsDetailAndSpeech(mNewsListJson, mNewsBean);
        }

    }

    public void speechNews(NewsBean bean) {
        // Reset per item so bag counts from a previous item never carry over.
        mStep=NewsStep.PLAYING;
        isLong = false;
        if (speechSynthesizeBags == null) {
            speechSynthesizeBags = new ArrayList<>();
        } else {
            speechSynthesizeBags.clear();
        }
        newsBagCount = 0;

        String content = bean.title+":"+bean.content;
        // Text over 350 chars is split on the Chinese full stop and sent as a batch. Each piece is
        // its own bag, so process() is reached once per bag rather than once per item.
        if (content.length() > 350) {
            isLong = true;
            String[] strings = content.split("。");
            for (String string : strings) {
                SpeechSynthesizeBag speechSynthesizeBag = new SpeechSynthesizeBag();
                speechSynthesizeBag.setText(string);
                speechSynthesizeBags.add(speechSynthesizeBag);
            }
            mManager.batchSpeak(speechSynthesizeBags);
            // process() swallows one completion per extra bag before moving on. For example, 4
            // bags give a count of 3: the first three calls count down to 0, and the fourth calls
            // continueSpeech().
            newsBagCount = speechSynthesizeBags.size() - 1;
        } else {
            mManager.speak(content);
        }
        mManager.showAutoPrompt(content);
        // Read flags live in the same prefs file as the list caches, keyed by the raw detail id.
        // getRandomNewsPosition() uses them to avoid repeats.
        mSharedPreferences.edit().putBoolean(bean.detailIdString, true).commit();
    }

    private int getRandomNewsPosition() {
        Random random = new Random();
        int count = 0;

        boolean isGoOnLoop = true;

        int nextInt;

        // At most 10 random draws looking for an unread item. After that an already-read item may
        // be chosen. nextInt throws if mNewsList is empty.
        while (isGoOnLoop && count < 10) {
            count++;
            // 判断是否用过
            nextInt = random.nextInt(mNewsList.size());
            boolean isReaded = checkIsReaded(mNewsList.get(nextInt));
            if (!isReaded) {
                return nextInt;
            }
        }

        nextInt = random.nextInt(mNewsList.size());
        return nextInt;
    }

    private boolean checkIsReaded(String newsUID) {
        return mSharedPreferences.getBoolean(newsUID, false);
    }

    public NewsStep getNewsStep(){
        return mStep;
    }

    public void setType(NewsType type) {
        mNewsType = type;
    }
    public enum NewsType {
        cmc, finance, sport, tech, common
    }

    public enum NewsStep {
        NONE, PLAYING, WAITING_CONTENT, PAUSE, WAITING_CONFIRM_END,END,ENDED
    }

    // 判断是否换了一天
    private boolean isNewDayToUpdateNewsList(){
        boolean result = true;
        Calendar calendar = Calendar.getInstance();
        // Absent only on first use. The whole "newsSP" file is then cleared, which also drops
        // every cached list and every read flag.
        int saveDay = mSharedPreferences.getInt("news_day_time", -1);
        if (saveDay == -1) {
            // 第一次
            mSharedPreferences.edit().clear().commit();
            int dayNow = calendar.get(Calendar.DAY_OF_MONTH);
            mSharedPreferences.edit().putInt("news_day_time",dayNow).commit();
        }else{
            int dayNow = calendar.get(Calendar.DAY_OF_MONTH);
            int daySpSaved = mSharedPreferences.getInt("news_day_time", -1);
            // Only the day of month is compared, so the same date in the next month counts as the
            // same day.
            if (dayNow==daySpSaved) {
                result = false;
            }else{
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                mSharedPreferences.edit().putInt("news_day_time",day).commit();
            }
        }
        return result;
    }

    private void changNewsType(){
        Random random = new Random();
        int i = random.nextInt(4);
        switch (i){
            case 0:
                setNewsBean(NewsType.common,"common","common_lists_json");
                break;
            case 1:
                setNewsBean(NewsType.finance,"finance","finance_lists_json");
                break;
            case 2:
                setNewsBean(NewsType.sport,"sport","sport_lists_json");
                break;
            case 3:
                setNewsBean(NewsType.tech,"tech","tech_lists_json");
                break;
            default:
                setNewsBean(NewsType.common,"common","common_lists_json");
                break;
        }
    }

    private void setNewsBean(NewsType type,String typeString,String newsJsonName){
        // Creates a new bean, so references to the previous mNewsBean keep the old type.
        mNewsBean = new NewsBean(type,typeString,newsJsonName);
    }

    private void packNewsBean(NewsBean bean,NewsDetail.NewsContent newsContent){
        bean.id = newsContent.id;
        bean.keystr = newsContent.keystr;
        bean.title = newsContent.title;
        bean.content = newsContent.content;
        bean.time = newsContent.time;
        bean.source = newsContent.source;
    }

    private boolean putString(SharedPreferences sp,String name,String content){
        return sp.edit().putString(name,content).commit();
    }
}
