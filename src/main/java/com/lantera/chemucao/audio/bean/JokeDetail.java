/*
 * Holds a reply made of code, msg and one nested content record whose fields match the text fields
 * of JokeBean.
 */
package com.lantera.chemucao.audio.bean;

public class JokeDetail {

    public int code;
    public String msg;
    public JokeContent data;

    /**
     * This is a non-static inner class, so every instance belongs to an enclosing JokeDetail.
     */
    public class JokeContent{
        public int id;
        public String title;
        public String content;
        public String source;
        public String time;
        public String keystr;
    }

}
