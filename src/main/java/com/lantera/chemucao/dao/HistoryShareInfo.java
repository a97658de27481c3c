/*
 * Share history reply whose data array holds entries whose Java names differ from the keys:
 * update_time fills time, score fills share and pk fills name.
 */
package com.lantera.chemucao.dao;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class HistoryShareInfo  extends ErrorInfo{

	@JsonProperty("data")
	public ArrayList<HistoryItem> historyItems = new ArrayList<>();

	@JsonIgnoreProperties(ignoreUnknown = true)
	static public class HistoryItem{
		@JsonProperty("update_time")
		public String time;   // 分享时间

		@JsonProperty("score")
		public String share;    //分享数

		@JsonProperty("pk")
		public String name;     //分享类型中文名
	}


}
