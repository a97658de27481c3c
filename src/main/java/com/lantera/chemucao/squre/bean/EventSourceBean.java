/*
 * Jackson-mapped author of an event, with phone, name, gender, model, source_vehicle and portrait
 * as strings. Unknown keys are skipped and absent ones stay null.
 */
package com.lantera.chemucao.squre.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class EventSourceBean implements Serializable {
	
	@JsonProperty("phone")
    public String phone;

	@JsonProperty("name")
	public String name;

	@JsonProperty("gender")
	public String gender;

	@JsonProperty("model")
	public String model;

	@JsonProperty("source_vehicle")
	public String source_vehicle;

	@JsonProperty("portrait")
	public String portrait;
	
}
