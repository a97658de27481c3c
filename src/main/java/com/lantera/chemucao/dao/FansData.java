/*
 * One fan entry from a fans list reply, binding name, phone, portrait, vehicle, model and gender
 * keys to same-named string fields and skipping any other keys.
 */
package com.lantera.chemucao.dao;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FansData {
	@JsonProperty("name")
	public String name;        // 车主名字

	@JsonProperty("phone")
	public String phone;       // 车主手机

	@JsonProperty("portrait") 
	public String portrait;    // 车主头像URL

	@JsonProperty("vehicle")
	public String vehicle;     // 车牌号

	@JsonProperty("model")
	public String model;       // 车标型号

	@JsonProperty("gender")
	public String gender;       // 车主性别

}
