/*
 * Jackson-mapped tag on an event, with type, content, x and y. All four are strings, so callers
 * must parse x and y before using them as numbers.
 */
package com.lantera.chemucao.squre.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true) 
public class EventTagsBean implements Serializable {

    @JsonProperty("type")
    public String type;

    @JsonProperty("content")
    public String content;

    @JsonProperty("x")
    public String x;

    @JsonProperty("y")
    public String y;
    
}
