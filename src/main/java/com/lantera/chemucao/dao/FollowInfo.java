/*
 * Follow list reply: the data array fills followDatas, left as an empty list when omitted.
 */
package com.lantera.chemucao.dao;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FollowInfo  extends ErrorInfo{
	@JsonProperty("data")
	public ArrayList<FollowData> followDatas = new ArrayList<>();
}
