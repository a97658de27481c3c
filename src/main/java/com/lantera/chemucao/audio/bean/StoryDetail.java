/*
 * Holds a reply of code, msg and one nested record; the record has a url where the other detail
 * records have content.
 */
package com.lantera.chemucao.audio.bean;

public class StoryDetail {

    public int code;
    public String msg;
    public StoryContent data;

    public class StoryContent{
        public int id;
        public String title;
        public String url;
        public String source;
        public String time;
        public String keystr;
    }

}
