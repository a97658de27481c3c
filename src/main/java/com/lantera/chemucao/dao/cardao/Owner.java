/*
 * Holds a car owner's profile fields, bound from JSON by Jackson and saved by LitePal as a row
 * linked back to its CarBean. Unknown JSON keys are ignored rather than rejected.
 */
package com.lantera.chemucao.dao.cardao;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.litepal.crud.DataSupport;

@JsonIgnoreProperties(ignoreUnknown=true)
public class Owner extends DataSupport {
	@JsonProperty("idx")
	private String idx;
	@JsonProperty("portrait")
	private String portrait;
	@JsonProperty("name")
	private String name;
	@JsonProperty("share")
	private String share;
	/**
	 * Back-reference to the owning car, set through setCarBean. CarBean holds the forward
	 * reference in its owner field, and together the two fields form the two-way association that
	 * LitePal stores.
	 */
	private CarBean carBean;
	@JsonProperty("phone")
	private String phone;
	@JsonProperty("city")
	private String city;
	
	public void setPhone(String phone){
		this.phone = phone;
	}
	
	public void setPortrait(String portrait){
		this.portrait = portrait;
	}
	
	public void setName(String name){
		this.name = name;
	}
	
	public void setCity(String city){
		this.city = city;
	}
	
	public void setIdx(String idx){
		this.idx = idx;
	}
	
	public void setShare(String share){
		this.share = share;
	}
	
	public void setCarBean(CarBean carBean){
		this.carBean = carBean;
	}
	
	public String getPhone(){
		return phone;
	}
	
	public String getPortrait(){
		return portrait;
	}
	
	public String getName(){
		return name;
	}
	
	public String getCity(){
		return city;
	}
	
	public String getShare(){
		return share;
	}
	
	public String getIdx(){
		return idx;
	}
	
	public CarBean getCarBean() {
		return carBean;
	}
}
