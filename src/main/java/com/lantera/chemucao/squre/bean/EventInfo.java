/*
 * Response envelope with a status code, a message and an event list. A missing data key leaves the
 * list null.
 */
package com.lantera.chemucao.squre.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true) 
public class EventInfo {
	
    @JsonProperty("code")
    public int code;
    
    @JsonProperty("msg")
    public String msg;
    
    @JsonProperty("data")
	public List<EventBean> data;
    
}
