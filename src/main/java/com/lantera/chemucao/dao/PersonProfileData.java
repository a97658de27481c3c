/*
 * Binds a person profile response. The "data" object becomes PersonProfileInfo, whose counts and
 * share stay strings and whose "event" array becomes EventBean items. Unknown keys are ignored at
 * both levels.
 */
package com.lantera.chemucao.dao;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.lantera.chemucao.squre.bean.EventBean;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PersonProfileData extends ErrorInfo {
    /**
     * Defaults to an empty info object, so a response without "data" still leaves a non-null
     * object to read.
     */
    @JsonProperty("data")
    public PersonProfileInfo info = new PersonProfileInfo();

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class PersonProfileInfo {
        @JsonProperty("city")
        public String city;
        @JsonProperty("city_idx")
        public String cityidx;
        @JsonProperty("gender")
        public String gender;
        @JsonProperty("name")
        public String name;
        @JsonProperty("portrait")
        public String portrait;
        @JsonProperty("vehicle")
        public String vehicle;
        @JsonProperty("fans_count")
        public String fansCount;
        @JsonProperty("follow_count")
        public String followCount;
        @JsonProperty("login_count")
        public String loginCount;
        @JsonProperty("share")
        public String share;
        /**
         * Starts empty. A missing "event" key keeps the empty list, while an explicit null sets it
         * to null.
         */
        @JsonProperty("event")
        public ArrayList<EventBean> events = new ArrayList<>();
    }
}
