/*
 * Turns response strings into beans through one shared ObjectMapper. The audio list and detail
 * beans go through parseOrFail and come back non-null, with code -1 marking a failed parse. The
 * square beans go through parse and come back null on failure. Callers have to check each kind in
 * its own way.
 */
package com.lantera.chemucao.utils;

import android.util.Log;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.lantera.chemucao.audio.bean.JokeDetail;
import com.lantera.chemucao.audio.bean.JokeListBean;
import com.lantera.chemucao.audio.bean.NewsDetail;
import com.lantera.chemucao.audio.bean.NewsListBean;
import com.lantera.chemucao.audio.bean.StoryDetail;
import com.lantera.chemucao.audio.bean.StoryListBean;
import com.lantera.chemucao.squre.bean.EventInfo;
import com.lantera.chemucao.squre.bean.PraiseResult;
import com.lantera.chemucao.squre.bean.ReplyResult;
import com.lantera.chemucao.squre.bean.SqureGfsInfo;
import com.lantera.chemucao.squre.bean.SqureSpitInfo;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * JSON 解析。全应用共用一个 ObjectMapper，忽略未知字段。
 */
public class JsonUtils {

    /**
     * Public, so any change to its configuration affects every parse here and any other user of
     * it.
     */
    public static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    /** 解析失败返回 null */
    private static <T> T parse(String json, Class<T> type) {
        try {
            return MAPPER.readValue(json, type);
        } catch (Exception e) {
            // A null json string also ends up here, since readValue throws on it.
            Log.e("JsonUtils", type.getSimpleName() + ": " + e);
            return null;
        }
    }

    /** 解析失败时返回 code 为 -1 的对象，不返回 null */
    private static <T> T parseOrFail(String json, Class<T> type) {
        T bean = parse(json, type);
        if (bean == null) {
            try {
                // The bean type needs a public no-argument constructor and a public field named
                // code that accepts an int. Without them this throws IllegalStateException instead
                // of returning.
                bean = type.newInstance();
                type.getField("code").setInt(bean, -1);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return bean;
    }

    /** 上传结果的 code，解析失败为 -1 */
    public static int parseUploadCommitsResult(ResponseInfo<String> responseInfo) {
        try {
            // A missing code makes get return null, and the resulting NullPointerException falls
            // into the catch, giving -1. A code that is not numeric gives -1 through asInt's
            // default.
            return MAPPER.readTree(responseInfo.result).get("code").asInt(-1);
        } catch (Exception e) {
            return -1;
        }
    }

    public static JokeListBean parseResultToJokeListBean(String json) {
        return parseOrFail(json, JokeListBean.class);
    }

    public static JokeDetail parseResultToJokeDetail(String json) {
        return parseOrFail(json, JokeDetail.class);
    }

    public static NewsListBean parseJsonToNewsListBean(String json) {
        return parseOrFail(json, NewsListBean.class);
    }

    public static NewsDetail parseResultToNewsDetail(String json) {
        return parseOrFail(json, NewsDetail.class);
    }

    public static StoryListBean parseResultToStoryListBean(String json) {
        return parseOrFail(json, StoryListBean.class);
    }

    public static StoryDetail parseResultToStoryDetail(String json) {
        return parseOrFail(json, StoryDetail.class);
    }

    public static EventInfo parseResultToEventInfo(String json) {
        return parse(json, EventInfo.class);
    }

    public static SqureSpitInfo parseResultToSqureSpitInfo(String json) {
        return parse(json, SqureSpitInfo.class);
    }

    public static PraiseResult parseResultToPraiseResult(String json) {
        return parse(json, PraiseResult.class);
    }

    public static ReplyResult parseResultToReplyResult(String json) {
        return parse(json, ReplyResult.class);
    }

    public static SqureGfsInfo parseResultToSqureGfsInfo(String json) {
        return parse(json, SqureGfsInfo.class);
    }
}
