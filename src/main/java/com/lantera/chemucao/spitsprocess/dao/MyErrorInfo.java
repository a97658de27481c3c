/*
 * Error reply parsed from JSON with a code, a message and an event id; unknown fields are skipped
 * during parsing.
 */
package com.lantera.chemucao.spitsprocess.dao;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MyErrorInfo {

    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean {
        public String event_id;
    }
}
