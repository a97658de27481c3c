/*
 * Models a map reply whose data object carries two lists: nearby cars under neighbors and car
 * events under event, each with a nested string Location. Car and CarEvent both turn their stored
 * coordinate strings back into a Baidu LatLng through getPosition. Their convenience constructors
 * go the other way, storing doubles as strings. Default instances keep data and both lists
 * non-null when keys are missing.
 */
package com.lantera.chemucao.dao;

import com.baidu.mapapi.model.LatLng;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

//多个车辆类
@JsonIgnoreProperties(ignoreUnknown = true)
public class Cars extends ErrorInfo {
	
	@JsonProperty("data")
	public Data data = new Data();

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Car {
		@JsonProperty("phone")
		public String phone;            //： 【str】车主电话

		@JsonProperty("name")
		public String name;              //【string】车主昵称
		
		@JsonProperty("model")
		public String carmodel;              //【str】车标型号
		
		@JsonProperty("vehicle")
		public String vehicle;               //：【str】车牌号
		
		@JsonProperty("location")
		public Location location;                 //：【json】用户位置
		
		public Car() {
		}

		/**
		 * Example: latitude 31.2 and longitude 121.5 are stored as "31.2" and "121.5", which
		 * getPosition parses back to the same doubles.
		 */
		public Car(String name, String vehicle, String carStyle, double latitude, double longitude) {
			this.name = name;
			this.vehicle = vehicle;
			this.carmodel = carStyle;
			this.location = new Location(String.valueOf(latitude), String.valueOf(longitude));
		}
	
		/**
		 * Throws if location is null or either string is not a number, so call it only on cars
		 * with a parsed location.
		 */
		public LatLng getPosition() {
			return new LatLng(Double.valueOf(location.latitude), Double.valueOf(location.longitude));
		}
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class CarEvent {
		@JsonProperty("model")
		public String targetModel;              // 车标车型
		
		@JsonProperty("source")
		public String sourcePhone;              //【string】源
		
		/**
		 * Bound from the targetInfo key.
		 */
		@JsonProperty("targetInfo")
		public String targetNumber;
		
		@JsonProperty("time")
		public String time;               // 时间
		
		@JsonProperty("location")
		public Location location;                 //：【dict】位置信息
		
		@JsonProperty("message")
		public String message;               // 【string】消息内容
		

		
		
		public CarEvent() {
		}

		public CarEvent(Location location, String message, String carModel, String sourcePhone, String targetNumber,
				String time, double latitude, double longitude) {
			// The Location is built from the latitude and longitude doubles via String.valueOf.
			this.location = new Location(String.valueOf(latitude), String.valueOf(longitude));
			this.message = message;
			this.targetModel = carModel;
			this.sourcePhone = sourcePhone;
			this.targetNumber = targetNumber;
			this.time = time;
		}
	
		public LatLng getPosition() {
			return new LatLng(Double.valueOf(location.latitude), Double.valueOf(location.longitude));
		}
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Location {
		@JsonProperty("latitude")
		public String latitude;          //  ： 【str】纬度
		
		@JsonProperty("longitude")
		public String longitude;         // ：【str】经度
		
		public Location() {
		}

		public Location(String latitude, String longitude) {
			this.latitude = latitude;
			this.longitude = longitude;
		}

	}
	
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Data {
		@JsonProperty("neighbors")
		public ArrayList<Car> cars = new ArrayList<>();
		/**
		 * Read from event; stays an empty list when the reply has no events.
		 */
		@JsonProperty("event")
		public ArrayList<CarEvent> carEvent = new ArrayList<>();
	}
}
