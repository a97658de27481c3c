/*
 * Mutable login event holding phone, weixin, action, city, inviter and a status code; three
 * constructors fill different subsets of these.
 */
package com.lantera.chemucao.events;

public class LoginEvent {
	public String phone;
	public String weixin;
	public String action;
	public String city;
	public String inviter;
	public int statusCode;
	
	/**
	 * Leaves weixin null.
	 */
	public LoginEvent(String phone, String action, String city, String inviter, int code) {
		this.phone = phone;
		this.action = action;
		statusCode = code;
		this.city = city;
		this.inviter = inviter;
	}
	
	public LoginEvent(String phone, String weixin, String action, String city, String inviter, int code) {
		this.phone = phone;
		this.weixin = weixin;
		this.action = action;
		statusCode = code;
		this.city = city;
		this.inviter = inviter;
	}
	
	/**
	 * Leaves weixin, city and inviter null.
	 */
	public LoginEvent(String phone, String action, int code) {
		this.phone = phone;
		this.action = action;
		statusCode = code;
	}
	
	/**
	 * For phone p, action a, city c, inviter i and code 0, the result is
	 * (phone=paction=a,statusCode=city=c,inviter=i0). weixin is not printed.
	 */
	public String toString() {
        return "(phone=" + phone + "action=" + action + ",statusCode=city=" +
        										city + ",inviter=" + inviter+statusCode + ")";
    }
}
