/*
 * Binds a response whose "data" object holds the visitor, message and thumb counts as ints. A
 * missing count reads as zero, and "data" defaults to an empty object.
 */
package com.lantera.chemucao.dao;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ReceivedMessage extends ErrorInfo {
    @JsonProperty("data")
    public Data data = new Data();

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Data {
        @JsonProperty("visitor")
        public int visitorNum;
        @JsonProperty("message")
        public int messageNum;
        @JsonProperty("thumb")
        public int thumbNum;
    }
}
