/*
 * Jackson-mapped body of an event, with picture, text and video strings, each left null when its
 * key is absent.
 */
package com.lantera.chemucao.squre.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class EventContentBean implements Serializable {
    @JsonProperty("picture")
    public String picture;
    
    @JsonProperty("text")
    public String text;
    
    @JsonProperty("video")
    public String video;
}
