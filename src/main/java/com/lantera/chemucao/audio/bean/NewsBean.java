/*
 * Holds one news entry: its NewsType, a type string, its list data name, the preId and nextId
 * strings, and the detail text fields. Fields a constructor does not set stay null, or zero for
 * id.
 */
package com.lantera.chemucao.audio.bean;

import com.lantera.chemucao.audio.NewsProcessor;

public class NewsBean {

    public NewsProcessor.NewsType mType;
    public String typeString;
    // 新闻对应的json数据的名称
    public String listJsonName;
    public String preId;
    public String nextId;
    public String title;
    public String source;
    public String time;
    public String content;
    public String keystr;
    public int id;
    public String detailIdString;

    public NewsBean(NewsProcessor.NewsType type, String typeString) {
        this.mType = type;
        this.typeString = typeString;
    }

    public NewsBean(NewsProcessor.NewsType type, String typeString, String listJsonName){
        this.mType = type;
        this.typeString = typeString;
        this.listJsonName = listJsonName;
    }

    /**
     * Parameter order differs from the other constructors and from JokeBean: the list name comes
     * first and nextId comes before preId. All three are Strings, so swapping them still compiles.
     */
    public NewsBean(String listJsonName, String typeString, NewsProcessor.NewsType type,
                    String nextId, String preId) {
        this.listJsonName = listJsonName;
        this.typeString = typeString;
        this.mType = type;
        this.nextId = nextId;
        this.preId = preId;
    }


    public NewsBean() {
    }

    /**
     * An unset listJsonName prints as null, as in type:null:typeString.
     */
    public String toString() {
        return mType + ":" + listJsonName + ":" + typeString;
    }
}
