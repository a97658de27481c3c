/*
 * Event holding a weixin id and a status code; the constructor's phone argument is what gets
 * stored as weixinId.
 */
package com.lantera.chemucao.events;

public class WeixinLoginEvent {
	public String weixinId;
	public int statusCode;
	
	public WeixinLoginEvent(String phone, int code) {
		this.weixinId = phone;
		this.statusCode = code;
	}
}
