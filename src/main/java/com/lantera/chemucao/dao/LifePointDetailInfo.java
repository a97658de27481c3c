/*
 * Detail reply for one life point, whose data object gives a media type and url; pointDetail has
 * no default, so it is null without data.
 */
package com.lantera.chemucao.dao;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

//生活点详细信息
@JsonIgnoreProperties(ignoreUnknown = true)
public class LifePointDetailInfo extends ErrorInfo {

	@JsonProperty("data")
	public PointDetail pointDetail;

	@JsonIgnoreProperties(ignoreUnknown = true)
	static public class PointDetail {
		@JsonProperty("type")
		public String type;         // 图片媒体类型

		@JsonProperty("url")
		public String url;          // 图片URL
	}

}
