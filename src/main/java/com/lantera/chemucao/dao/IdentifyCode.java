/*
 * Verification code reply: the code inside data is a string, separate from the inherited integer
 * status code.
 */
package com.lantera.chemucao.dao;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

//验证码实体类
@JsonIgnoreProperties(ignoreUnknown = true)
public class IdentifyCode extends ErrorInfo {

	@JsonProperty("data")
	public Data data = new Data();

	@JsonIgnoreProperties(ignoreUnknown = true)
	static public class Data{
		@JsonProperty("code")
		public String code;
	}
}
