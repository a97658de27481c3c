/*
 * Binds a response holding an action string and an info object with content text. Both strings
 * start empty and info starts as an empty object, so absent keys leave them non-null rather than
 * null.
 */
package com.lantera.chemucao.dao;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@SuppressWarnings("unused")
public class SignPicsData extends ErrorInfo {
    @JsonProperty("data")
    public UserDetailInfo data = new UserDetailInfo();

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class UserDetailInfo {
        @JsonProperty("action")
        public String action = "";
        @JsonProperty("info")
        public SignPicsInfoData info = new SignPicsInfoData();
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class SignPicsInfoData {
        @JsonProperty("content")
        public String content = "";
    }
}
