/*
 * Holds a car's up and down counts as strings from JSON, saved by LitePal with a link to its
 * CarBean.
 */
package com.lantera.chemucao.dao.cardao;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.litepal.crud.DataSupport;

@JsonIgnoreProperties(ignoreUnknown=true)
public class Thumb extends DataSupport{
	@JsonProperty("up")
	private String up;
	@JsonProperty("down")
	private String down;
	/**
	 * Back-reference that supplies the carbean_id column that CarBean.getThumb queries when its
	 * own thumb field is null.
	 */
	private CarBean carBean;
	
	public void setUp(String up){
		this.up = up;
	}
	
	public void setDown(String down){
		this.down = down;
	}
	
	public void setCarBean(CarBean carBean){
		this.carBean = carBean;
	}
	
	public String getUp(){
		return up;
	}
	
	public String getDown(){
		return down;
	}
	
	public CarBean getCarBean(){
		return carBean;
	}
}
