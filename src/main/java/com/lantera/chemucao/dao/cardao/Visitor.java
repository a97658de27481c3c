package com.lantera.chemucao.dao.cardao;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.litepal.crud.DataSupport;

import java.util.Objects;

/**
 * A recent visitor of a car, stored as a LitePal row and read from the "visitor" JSON array.
 * Two visitors are equal when all their JSON fields are, so a later page can be merged into the
 * visitors already shown with removeAll.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class Visitor extends DataSupport {
	@JsonProperty("name")
	private String name;
	@JsonProperty("phone")
	private String phone;
	@JsonProperty("portrait")
	private String portrait;
	@JsonProperty("gender")
	private String gender;
	@JsonProperty("vehicle")
	private String vehicle;
	private CarBean carBean;

	public void setName(String name){
		this.name = name;
	}

	public void setPhone(String phone){
		this.phone = phone;
	}

	public void setPortrait(String portrait){
		this.portrait = portrait;
	}

	public void setGender(String gender){
		this.gender = gender;
	}

	public void setVehicle(String vehicle){
		this.vehicle = vehicle;
	}

	public void setCarBean(CarBean carBean){
		this.carBean = carBean;
	}

	public String getName(){
		return name;
	}

	public String getPhone(){
		return phone;
	}

	public String getPortrait(){
		return portrait;
	}

	public String getGender(){
		return gender;
	}

	public String getVehicle(){
		return vehicle;
	}

	public CarBean getCarBean() {
		return carBean;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof Visitor)) return false;
		Visitor v = (Visitor) o;
		return Objects.equals(name, v.name) && Objects.equals(phone, v.phone) && Objects.equals(portrait, v.portrait)
				&& Objects.equals(gender, v.gender) && Objects.equals(vehicle, v.vehicle);
	}

	@Override
	public int hashCode() {
		return Objects.hash(name, phone, portrait, gender, vehicle);
	}
}
