/*
 * Describes a car profile reply for the car-friends feed: the inherited code and msg, plus a data
 * object with owner, certification, visitors, up and down counts and a message list. Unlike
 * CarProfileData, each message nests its sender as a SourceInfo object and its position as a
 * Location object instead of flat strings. The lists, owner and thumb start non-null, so omitted
 * keys leave empty values. The nested sourceInfo and location of a message have no default and
 * stay null when their keys are missing.
 */
package com.lantera.chemucao.dao;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

//车友圈车辆信息
@JsonIgnoreProperties(ignoreUnknown = true)
public class CarRoadProfileData extends ErrorInfo {
	
	/**
	 * Replaced by Jackson when the data key is present; otherwise this empty instance remains.
	 */
	@JsonProperty("data")
	public CarRoadProfileInfo info = new CarRoadProfileInfo();
	
	@JsonIgnoreProperties(ignoreUnknown = true)
	static public class CarRoadProfileInfo {
		
		/**
		 * Read from the message key.
		 */
		@JsonProperty("message")
		public ArrayList<Message> messageInfo = new ArrayList<>();
		
		@JsonProperty("owner")
		public Owner owner = new Owner();
		
		@JsonProperty("certify")
		public String certify;	// ：【int】：车辆认证状态，0未认证，1已认证，
		
		@JsonProperty("model")
		public String model; 	// 车标车型
		
		@JsonProperty("concern")
		public String concern;         //：【bool】：好友的是否特别关注
		
		@JsonProperty("visitor")
		public ArrayList<Visitor> visitorInfo = new ArrayList<>();   //【list]：车辆访客信息
		
		@JsonProperty("thumb")
		public Thumb thumb = new Thumb();    //： 【dict||：车辆顶踩信息
		

		@JsonIgnoreProperties(ignoreUnknown = true)
		static public class Owner {
			@JsonProperty("idx")
			public String idx;         //车主内部索引
			
			@JsonProperty("name")
			public String name;         //【string.】：车主昵称
			
			@JsonProperty("portrait")
			public String portrait;     //【string】：车主头像URL
			
			@JsonProperty("phone")
			public String phone;         //【sting】：车主tel
			
			@JsonProperty("share")
			public String share;         //【int】：车主积分
			
			@JsonProperty("city")
			public String city;         //【string】：车主城市
			
		}
		
		@JsonIgnoreProperties(ignoreUnknown = true)
		static public class Visitor{
			@JsonProperty("name")
			public String name;    //： 【string】：设置人名称
			
			@JsonProperty("phone")
			public String phone;   //： 【string】：设置人手机号
			
			@JsonProperty("portrait")
			public String portrait;  //：【string】：设置人头像URL
			
			@JsonProperty("gender")
			public String gender;   //：【string】：车主性别
			
			@JsonProperty("vehicle")
			public String vehicle;   //：【string】：车辆车牌
		}
		
		@JsonIgnoreProperties(ignoreUnknown = true)
		static public class Thumb{
			@JsonProperty("up")
			public String up;      // 【int】：逗车成功次数
			
			@JsonProperty("down")
			public String down;    //【int】：踩车成功次数
		}
		
		
		@JsonIgnoreProperties(ignoreUnknown = true)
		static public class Message{
			
			@JsonProperty("id")
			public String id;  //： 【string】：短信id
			
			@JsonProperty("type")
			public String type;

			/**
			 * A JSON object here, not a phone string; check it for null before reading its fields.
			 */
			@JsonProperty("source")
			public SourceInfo sourceInfo;   // 发送人信息
			
			@JsonProperty("time")
			public String time;  // 时间
			
			@JsonProperty("title")
			public String title;   //： 【string】：短信主题
			
			@JsonProperty("content")
			public String content;   //： 【string】：短信内容
			
			/**
			 * Coordinates arrive as strings inside this object; null when the message has no
			 * location key.
			 */
			@JsonProperty("location")
			public Location location;   //： 【dict】：位置信息
			
			@JsonProperty("picture")
			public String picture;   //： 照片的URL
			
			@JsonProperty("answer")
			public String answer;
			
			@JsonProperty("anonymous")
			public String anonymous;   //：【int】：是否匿名，1: 匿名， 0： 非匿名
			
			
			/**
			 * SourceInfo and Location have no ignoreUnknown annotation, so unexpected keys inside
			 * them follow the mapper's default setting.
			 */
			static public class SourceInfo{
				@JsonProperty("gender")
				public String gender;
				
				@JsonProperty("name")
				public String name;
				
				@JsonProperty("phone")
				public String phone;
				
				@JsonProperty("portrait")
				public String portrait;
				
				@JsonProperty("vehicle")
				public String vehicle;
			}

			static public class Location{
				@JsonProperty("latitude")
				public String latitude;    // 纬度
				
				@JsonProperty("longitude")
				public String longitude;   // 经度
			}
		}
	}
}
