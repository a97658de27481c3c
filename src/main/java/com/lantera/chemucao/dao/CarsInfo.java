/*
 * Models a reply whose data key is directly a list of cars, each with owner name, plate, model and
 * a string Location; getPosition converts those strings into a Baidu LatLng.
 */
package com.lantera.chemucao.dao;

import com.baidu.mapapi.model.LatLng;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

//多个车辆信息类
@JsonIgnoreProperties(ignoreUnknown = true)
public class CarsInfo extends ErrorInfo {
	
	/**
	 * Starts empty, so a reply without data yields no cars instead of null.
	 */
	@JsonProperty("data")
	public ArrayList<Car> cars = new ArrayList<>();

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Car {
		@JsonProperty("name")
		public String name;              // 车主名字
		
		@JsonProperty("vehicle")
		public String vehicle;               // 车牌号
		
		@JsonProperty("model")
		public String carmodel;              // 车标型号
		
		@JsonProperty("location")
		public Location location;                 // 车主位置

		public Car() {
		}

		/**
		 * Coordinates are stored with String.valueOf, so 22.5 becomes "22.5" and parses back
		 * unchanged.
		 */
		public Car(String name, String vehicle, String carStyle, double latitude, double longitude) {
			this.name = name;
			this.vehicle = vehicle;
			this.carmodel = carStyle;
			this.location = new Location(String.valueOf(latitude), String.valueOf(longitude));
		}
	
		/**
		 * Needs a non-null location holding numeric strings; otherwise the parse throws.
		 */
		public LatLng getPosition() {
			return new LatLng(Double.valueOf(location.latitude), Double.valueOf(location.longitude));
		}
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Location {
		@JsonProperty("latitude")
		public String latitude;            // 纬度
		
		@JsonProperty("longitude")
		public String longitude;           // 经度
		public Location() {
		}

		public Location(String latitude, String longitude) {
			this.latitude = latitude;
			this.longitude = longitude;
		}

	}
}
