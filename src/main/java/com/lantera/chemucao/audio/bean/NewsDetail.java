/*
 * Holds a reply of code, msg and one nested content record whose fields match the text fields of
 * NewsBean.
 */
package com.lantera.chemucao.audio.bean;

public class NewsDetail {

    public int code;
    public String msg;
    public NewsContent data;

    public class NewsContent{
        public int id;
        public String title;
        public String content;
        public String source;
        public String time;
        public String keystr;
    }
}
