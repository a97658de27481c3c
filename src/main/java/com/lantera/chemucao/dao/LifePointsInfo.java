/*
 * Reply giving one service type and a list of point locations with string latitude, longitude and
 * id.
 */
package com.lantera.chemucao.dao;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LifePointsInfo extends ErrorInfo {

	/**
	 * No default, so this is null when data is absent; the inner list starts empty only once data
	 * itself is present.
	 */
	@JsonProperty("data")
	public Points points;

	@JsonIgnoreProperties(ignoreUnknown = true)
	static public class Points {
		@JsonProperty("type")
		public String type;

		@JsonProperty("list")
		public ArrayList<PointLoc> pointLocs = new ArrayList<>();

		@JsonIgnoreProperties(ignoreUnknown = true)
		static public class PointLoc {
			@JsonProperty("latitude")
			public String latitude; // 纬度

			@JsonProperty("longitude")
			public String longitude; // 经度

			@JsonProperty("id")
			public String id; // ID
		}
	}
}
