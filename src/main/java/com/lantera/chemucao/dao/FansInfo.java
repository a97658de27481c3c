/*
 * Fans list reply: the data array fills fansDatas, which stays an empty list if omitted.
 */
package com.lantera.chemucao.dao;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

//粉丝
@JsonIgnoreProperties(ignoreUnknown = true)
public class FansInfo extends ErrorInfo{
	@JsonProperty("data")
	public ArrayList<FansData> fansDatas = new ArrayList<>();

}
