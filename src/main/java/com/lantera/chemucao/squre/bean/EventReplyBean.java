/*
 * Jackson-mapped reply on an event, holding the replier's phone, name and vehicle and the reply
 * text, plus answer, answer_name and answer_vehicle for the person being replied to. Jackson
 * deserializes through the no-arg constructor.
 */
package com.lantera.chemucao.squre.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class EventReplyBean implements Serializable{

	@JsonProperty("phone")
    public String phone;
	
	@JsonProperty("user_name")
    public String user_name;
	
	@JsonProperty("user_vehicle")
    public String user_vehicle;

	@JsonProperty("answer")
    public String answer;
	
	@JsonProperty("content")
    public String content;
	
	@JsonProperty("answer_name")
    public String answer_name;

    @JsonProperty("answer_vehicle")
    public String answer_vehicle;
    
    public EventReplyBean() {
    }
    
    /**
     * Argument order differs from field order: content comes before answer, and the first
     * argument, user, is stored in phone.
     */
    public EventReplyBean(String user, String user_name, String user_vehicle, String content, String answer, String answer_name, String answer_vehicle) {
		super();
		this.phone = user;
		this.user_name = user_name;
		this.user_vehicle = user_vehicle;
		this.content = content;
		this.answer = answer;
		this.answer_name = answer_name;
		this.answer_vehicle = answer_vehicle;
	}
	
}
