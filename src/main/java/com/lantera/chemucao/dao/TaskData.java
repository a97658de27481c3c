/*
 * Binds a task response. Its "data" holds certification flags, a mission block of times and an
 * info block of share values and rankings. All values are strings, so any numeric comparison needs
 * parsing by the caller.
 */
package com.lantera.chemucao.dao;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TaskData extends ErrorInfo {
    /**
     * Defaults to an empty TaskDetailInfo. Its mission and info fields are not initialised, so
     * they stay null when their keys are absent.
     */
    @JsonProperty("data")
    public TaskDetailInfo data = new TaskDetailInfo();

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class TaskDetailInfo {

        @JsonProperty("certify")
        public String certify;
        @JsonProperty("is_get_certify")
        public String is_get_certify;
        @JsonProperty("kingman")
        public String kingman;
        @JsonProperty("mission")
        public Mission mission;
        @JsonProperty("info")
        public Info info;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Info {
        @JsonProperty("mission_complete")
        public String mission_complete;
        @JsonProperty("own_share")
        public String own_share;
        @JsonProperty("share_value")
        public String share_value;
        @JsonProperty("share_value_last")
        public String share_value_last;
        @JsonProperty("share_value_next")
        public String share_value_next;
        @JsonProperty("today_ranking")
        public String today_ranking;
        @JsonProperty("lastday_ranking")
        public String lastday_ranking;
        @JsonProperty("weekly_share")
        public String weekly_share;
        @JsonProperty("weekly_ranking")
        public String weekly_ranking;
        @JsonProperty("lastweek_ranking")
        public String lastweek_ranking;
    }

    /**
     * Each time stays as the raw string from the JSON, and no parsing or format check happens
     * here.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Mission {
        @JsonProperty("last_event_time")
        public String last_event_time;
        @JsonProperty("last_share_time")
        public String last_share_time;
        @JsonProperty("sign_time")
        public String sign_time;
        @JsonProperty("event_gift_time")
        public String event_gift_time;
        @JsonProperty("share_gift_time")
        public String share_gift_time;
    }
}
