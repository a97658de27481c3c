/*
 * Garage reply whose data array is read as CarInfo entries; mData is null if data is missing.
 */
package com.lantera.chemucao.dao;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

//车库实体类
@JsonIgnoreProperties(ignoreUnknown = true)
public class GarageData extends ErrorInfo {


	@JsonProperty("data")
	public ArrayList<CarInfo> mData;
}
