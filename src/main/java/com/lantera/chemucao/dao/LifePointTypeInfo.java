/*
 * Reply listing life point service types: each data array entry carries one type string, and the
 * list stays empty when data is absent.
 */
package com.lantera.chemucao.dao;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

//获得生成点的所属服务类别
@JsonIgnoreProperties(ignoreUnknown = true)
public class LifePointTypeInfo extends ErrorInfo {

	@JsonProperty("data")
	public ArrayList<PointType> pointTypes = new ArrayList<>();

	@JsonIgnoreProperties(ignoreUnknown = true)
	static public class PointType {
		@JsonProperty("type")
		public String type;         // 生活点服务类别
	}
}
