/*
 * Top-level Jackson target for the spit list response, made of a status code, a message and a
 * DataBean with the events and per-list totals.
 */
package com.lantera.chemucao.squre.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SqureSpitInfo {
	
	@JsonProperty("code")
	public int code;
	
	@JsonProperty("msg")
	public String msg;
	
	@JsonProperty("data")
	public DataBean data;

}
