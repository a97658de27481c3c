/*
 * One followed user's entry, binding name, phone, portrait, vehicle, model and gender to
 * same-named string fields; unknown keys are skipped and absent ones stay null.
 */
package com.lantera.chemucao.dao;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

//follow的个人实体类
@JsonIgnoreProperties(ignoreUnknown = true)
public class FollowData {
	@JsonProperty("name")
	public String name; // 昵称

	@JsonProperty("phone")
	public String phone; // 手机

	@JsonProperty("portrait")
	public String portrait; // 头像

	@JsonProperty("vehicle")
	public String vehicle; // 车牌号

	@JsonProperty("model")
	public String model; // 车标

	@JsonProperty("gender")
	public String gender; //性别
}
