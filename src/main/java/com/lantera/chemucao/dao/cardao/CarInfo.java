/*
 * Wraps one car lookup response: the car under data, plus the code and msg fields, with ErrorInfo
 * as its base.
 */
package com.lantera.chemucao.dao.cardao;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.lantera.chemucao.dao.ErrorInfo;

@JsonIgnoreProperties(ignoreUnknown=true)
public class CarInfo extends ErrorInfo{
	@JsonProperty("data")
	public CarBean carbean;
	@JsonProperty("code")
	public int code;
	@JsonProperty("msg")
	public String msg;
}
