/*
 * Holds one joke entry: its JokeType, a type string, the name of its list data, the preId and
 * nextId strings, and the text fields of its detail. Each constructor sets only the type fields
 * and, optionally, the list name and the two ids. Every other field stays null, or zero for id,
 * until it is assigned directly.
 */
package com.lantera.chemucao.audio.bean;

import com.lantera.chemucao.audio.JokeProcessor;

public class JokeBean {

    public JokeProcessor.JokeType mType;
    public String typeString;
    // 笑话对应的json数据的名称
    public String listJsonName;
    public String preId;
    public String nextId;
    public String title;
    public String content;
    public int id;
    //笑话关键字
    public String keystr;
    //笑话来源
    public String source;
    //笑话时间
    public String time;
    public String detailIdString;

    public JokeBean(JokeProcessor.JokeType type, String typeString) {
        this.mType = type;
        this.typeString = typeString;
    }

    public JokeBean(JokeProcessor.JokeType type, String typeString, String listJsonName){
        this.mType = type;
        this.typeString = typeString;
        this.listJsonName = listJsonName;
    }

    /**
     * Arguments run type, typeString, listJsonName, preId, nextId, which is not the order NewsBean
     * and StoryBean use.
     */
    public JokeBean(JokeProcessor.JokeType type, String typeString, String listJsonName, String preId, String nextId){
        this.mType = type;
        this.typeString = typeString;
        this.listJsonName = listJsonName;
        this.preId = preId;
        this.nextId = nextId;
    }


    public JokeBean() {
    }

    /**
     * Example: built with the two-argument constructor, listJsonName is still null, so this yields
     * type:null:typeString.
     */
    public String toString() {
        return mType + ":" + listJsonName + ":" + typeString;
    }
}
