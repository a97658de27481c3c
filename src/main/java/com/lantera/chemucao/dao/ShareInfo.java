/*
 * Binds share data, with "data" defaulting to an empty object. The key "user_share" is read into
 * the field named share.
 */
package com.lantera.chemucao.dao;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ShareInfo extends ErrorInfo {
    @JsonProperty("data")
    public Data data = new Data();

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Data {
        @JsonProperty("share_per_money")
        public String sharePerMoney;
        @JsonProperty("user_share")
        public String share;
    }
}
