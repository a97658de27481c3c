/*
 * Maps a reply whose data key is a list of car entries with key, brand, model, logo, show picture,
 * club and performance values, all as strings.
 */
package com.lantera.chemucao.dao;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class ClubInfo  extends ErrorInfo{
	/**
	 * No default list, so this is null when the reply omits data; check before iterating.
	 */
	@JsonProperty("data")
	public ArrayList<Data> data;
	
	@JsonIgnoreProperties(ignoreUnknown = true)
	static public class Data{

		@JsonProperty("key")
		public String key;              //车辆键值
		
		@JsonProperty("brand")
		public String brand;               //车辆品牌
		
		@JsonProperty("model")
		public String model;                //车辆型号
		
		@JsonProperty("logo")
		public String logo;               //车标图片
		
		@JsonProperty("show")
		public String show;                  //车辆效果图片
		
		@JsonProperty("club")
		public String club;               //所属组织
		
		@JsonProperty("speed")
		public String speed;                  // 车辆速度（马力）
		
		@JsonProperty("accelerate")
		public String accelerate;              //车辆加速
		
		@JsonProperty("brake")
		public String brake;                  //车辆刹车
		
	}
}
