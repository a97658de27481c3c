/*
 * Request or reply body with the inherited code and msg plus two string fields, set and org.
 */
package com.lantera.chemucao.dao;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

//关注或童子写的结构实体类
@JsonIgnoreProperties(ignoreUnknown = true)
public class ConcernInfo extends ErrorInfo{
	@JsonProperty("set")
	public String set;         // 选填，童子用
	
	@JsonProperty("org")
	public String org;            //【string】：用户id（id，昵称/手机号）
}
