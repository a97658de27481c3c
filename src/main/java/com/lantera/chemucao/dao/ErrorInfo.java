/*
 * Base class for the reply types that extend it: code and msg bind here, and an absent code leaves
 * the int at 0.
 */
package com.lantera.chemucao.dao;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

//请求状态
@JsonIgnoreProperties(ignoreUnknown = true)
public class ErrorInfo {
	@JsonProperty("code")
	public int code;  // 错误代码

	@JsonProperty("msg")
	public String errorMessage; // 错误信息

}
