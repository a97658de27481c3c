/*
 * Describes a car profile reply: the inherited code and msg fields, plus a data object holding the
 * owner, certification, visitors, up and down counts and an event list. Jackson fills the nested
 * static classes from matching keys and skips unknown keys on each class marked ignoreUnknown. All
 * lists and nested objects start non-null, so a reply that omits them still yields empty values
 * rather than null. Every scalar stays a string that is null when its key is absent.
 */
package com.lantera.chemucao.dao;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

//用于解析查看别人车信息时的 json文件
@JsonIgnoreProperties(ignoreUnknown = true)
public class CarProfileData extends ErrorInfo {

	/**
	 * This default instance covers a reply without data; an explicit JSON null would replace it
	 * with null.
	 */
	@JsonProperty("data")
	public CarProfileInfo info = new CarProfileInfo();

	@JsonIgnoreProperties(ignoreUnknown = true)
	static public class CarProfileInfo {

		/**
		 * Read from the event key, not a key named messages.
		 */
		@JsonProperty("event")
		public ArrayList<Message> messages = new ArrayList<>();

		@JsonProperty("owner")
		public Owner owner = new Owner();

		@JsonProperty("certify")
		public String certify; // 车辆认证状态，0未认证，1已认证

		@JsonProperty("model")
		public String model; // 车标车品牌信息

		@JsonProperty("concern")
		public String concern; //：【bool】：好友的是否特别关注

		@JsonProperty("visitor")
		public ArrayList<Visitor> visitorInfo = new ArrayList<>();// 【list]：车辆访客信息

		@JsonProperty("thumb")
		public Thumb thumb = new Thumb(); // ：【dict」：车辆顶踩信息

		@JsonIgnoreProperties(ignoreUnknown = true)
		static public class Owner {
			@JsonProperty("idx")
			public String idx; // 内部索引

			@JsonProperty("name")
			public String name; // 【string.】：车主昵称

			@JsonProperty("portrait")
			public String portrait; // 车主头像URL

			@JsonProperty("phone")
			public String phone; // 【sting】：车主tel

			@JsonProperty("share")
			public String share; // 【int】：车主积分

			@JsonProperty("city")
			public String city; // 城市
		}

		@JsonIgnoreProperties(ignoreUnknown = true)
		static public class Visitor {
			@JsonProperty("name")
			public String name; // 设置人名称

			@JsonProperty("phone")
			public String phone; // 设置人手机号

			@JsonProperty("portrait")
			public String portrait;// 设置人头像URL

			@JsonProperty("gender")
			public String gender; // 车主性别

			@JsonProperty("vehicle")
			public String vehicle; // 设置人车牌号
		}

		@JsonIgnoreProperties(ignoreUnknown = true)
		static public class Thumb {
			@JsonProperty("up")
			public String up; // 逗车成功次数

			@JsonProperty("down")
			public String down; // 踩车人数
		}

		@JsonIgnoreProperties(ignoreUnknown = true)
		static public class Message {

			@JsonProperty("id")
			public String id; // 消息id

			@JsonProperty("model")
			public String model; // 车标车型

			/**
			 * Bound from the source key; likewise target fills plate and resource fills picture.
			 */
			@JsonProperty("source")
			public String userphone; // 设置人手机号

			@JsonProperty("name")
			public String name; // 设置人名称

			@JsonProperty("portrait")
			public String portrait; // 设置人照片URL

			@JsonProperty("target")
			public String plate;// 目标车牌号

			/**
			 * Coordinates stay strings as sent; parse them before any map use.
			 */
			@JsonProperty("latitude")
			public String latitude; // 纬度

			@JsonProperty("longitude")
			public String longitude; // 【string】：经度

			@JsonProperty("time")
			public String time;

			@JsonProperty("content")
			public String content; // 【string】：消息内容

			@JsonProperty("tags")
			public ArrayList<Tags> tags = new ArrayList<>();

			@JsonProperty("resource")
			public String picture; // 内容中的附带图片，如果没有则为空

			@JsonProperty("thumbs")
			public ArrayList<Thumbs> thumbses = new ArrayList<>(); // : 【list】车辆顶踩信息

			@JsonProperty("feedbacks")
			public ArrayList<FeedBacks> feedBackses = new ArrayList<>(); // ： 【list】：车辆反馈信息

			/**
			 * Tags, Thumbs and FeedBacks carry no ignoreUnknown annotation, so an unexpected key
			 * inside them is handled by the mapper's default setting rather than skipped here.
			 */
			static public class Tags {
				@JsonProperty("type")
				public String type; // 标号

				@JsonProperty("x")
				public String x; // 位置

				@JsonProperty("y")
				public String y; // 位置

				/**
				 * Bound from the content key of each tag.
				 */
				@JsonProperty("content")
				public String gender; // 性别
			}

			static public class Thumbs {
				@JsonProperty("name")
				public String name; // 顶踩者的人名

				@JsonProperty("portrait")
				public String portrait; // 头像

				@JsonProperty("phone")
				public String phone; // 手机

				@JsonProperty("vehicle")
				public String vehicle; // 车标号
			}

			static public class FeedBacks {
				@JsonProperty("name")
				public String name; // 反馈人名字

				@JsonProperty("phone")
				public String phone; // 号码

				@JsonProperty("content")
				public String content; // 内容

				@JsonProperty("answer")
				public String answer;
			}
		}
	}
}
