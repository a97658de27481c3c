/*
 * Holds one car entry read from JSON by Jackson, with unknown keys skipped and every value kept as
 * a string, including speed, accelerate and brake. Several Java names differ from their keys, so
 * brand fills name, model fills subname and show fills picture.
 */
package com.lantera.chemucao.dao;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

//车辆实体类，用于解析车辆json文件
@JsonIgnoreProperties(ignoreUnknown = true)
public class CarInfo {
	@JsonProperty("key")
	public String key; // 车辆键值
	@JsonProperty("brand")
	public String name; // 车辆品牌

	@JsonProperty("model")
	public String subname; // 车辆型号

	@JsonProperty("logo")
	public String logo; // 车标图片

	@JsonProperty("show")
	public String picture;// 车辆效果图片

	@JsonProperty("club")
	public String club; // 所属组织

	@JsonProperty("speed")
	public String speed; // 车辆速度（马力）

	@JsonProperty("accelerate")
	public String accelerate; // 车辆加速

	@JsonProperty("brake")
	public String brake; //车辆刹车

	@Override
	public String toString() {
		// Lists every field for logging; keys missing from the JSON print as null.
		return "CarInfo{" +
				"key='" + key + '\'' +
				", name='" + name + '\'' +
				", subname='" + subname + '\'' +
				", logo='" + logo + '\'' +
				", picture='" + picture + '\'' +
				", club='" + club + '\'' +
				", speed='" + speed + '\'' +
				", accelerate='" + accelerate + '\'' +
				", brake='" + brake + '\'' +
				'}';
	}
}
