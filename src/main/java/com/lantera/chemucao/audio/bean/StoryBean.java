/*
 * Holds one story entry: its StoryType, a type string, its list data name, the preId and nextId
 * strings, and detail fields that include both url and content. Fields a constructor does not set
 * stay null, or zero for id.
 */
package com.lantera.chemucao.audio.bean;

import com.lantera.chemucao.audio.StoryProcessor;

public class StoryBean {

    public StoryProcessor.StoryType mType;
    public String typeString;
    // 故事对应的json数据的名称
    public String listJsonName;
    public String preId;
    public String nextId;
    public String title;
    public String source;
    public String time;
    public int id;
    public String keystr;
    public String url;
    public String content;
    public String detailIdString;

    public StoryBean(StoryProcessor.StoryType type, String typeString) {
        this.mType = type;
        this.typeString = typeString;
    }

    public StoryBean(StoryProcessor.StoryType type, String typeString, String listJsonName){
        this.mType = type;
        this.typeString = typeString;
        this.listJsonName = listJsonName;
    }

    /**
     * The order here is typeString first, then the type, which differs from the other constructors
     * and from JokeBean. Passing the arguments in the wrong order fails to compile for the first
     * two, but preId and nextId would swap silently.
     */
    public StoryBean(String typeString, StoryProcessor.StoryType mType, String listJsonName,
                     String preId, String nextId) {
        this.typeString = typeString;
        this.mType = mType;
        this.listJsonName = listJsonName;
        this.preId = preId;
        this.nextId = nextId;
    }


    public StoryBean() {
    }

    /**
     * An unset listJsonName prints as null, as in type:null:typeString.
     */
    public String toString() {
        return mType + ":" + listJsonName + ":" + typeString;
    }
}
