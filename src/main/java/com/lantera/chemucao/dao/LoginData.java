/*
 * Login reply whose data object describes the signed-in user, including name, phone, portrait,
 * share count, plate, model, city, gender, certification, version and visibility.
 */
package com.lantera.chemucao.dao;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

//登录实体类
@JsonIgnoreProperties(ignoreUnknown = true)
public class LoginData extends ErrorInfo {

	@JsonProperty("data")
	public UserDetailInfo data = new UserDetailInfo();

	@JsonIgnoreProperties(ignoreUnknown = true)

	static public class UserDetailInfo {
		/**
		 * Fields from action through model start as empty strings, so an absent key reads as empty
		 * rather than null; city and the fields after it have no default and stay null.
		 */
		@JsonProperty("action")
		public String action = "";

		@JsonProperty("id")
		public String id = ""; // 用户名

		@JsonProperty("name")
		public String name = ""; // 昵称

		@JsonProperty("phone")
		public String phone = ""; // 电话

		@JsonProperty("portrait")
		public String portrait = ""; // 头像

		@JsonProperty("weixin")
		public String weixin = ""; // 微信

		@JsonProperty("share")
		public String share = ""; // 牛头数

		/**
		 * Bound from the vehicle key.
		 */
		@JsonProperty("vehicle")
		public String carNumber = ""; // 车牌号

		@JsonProperty("model")
		public String model = ""; // 车标型号

		@JsonProperty("city")
		public String city; // 城市

		@JsonProperty("city_idx")
		public String city_idx; // 城市索引

		@JsonProperty("gender")
		public String gender; // 性别

		@JsonProperty("certify")
		public String certify; // 车辆认证状态，0：未认证 1：已认证

		@JsonProperty("version")
		public String version; // 版本号

		@JsonProperty("visible")
		public String visible; // 是否可见
	}
}
