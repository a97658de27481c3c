/*
 * Jackson-mapped user who gave an event a thumb, identified by phone, with optional name, gender,
 * portrait and vehicle. Jackson uses the no-arg constructor. The one-argument form sets only phone
 * and leaves the rest null, while the five-argument form fills every field.
 */
package com.lantera.chemucao.squre.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class EventThumbBean implements Serializable {


    public EventThumbBean() {

    }
    public EventThumbBean(String phone) {

        this.phone = phone;
    }
    public EventThumbBean(String phone, String name, String gender, String portrait, String vehicle) {

        this.phone = phone;
        this.name = name;
        this.gender = gender;
        this.portrait = portrait;
        this.vehicle = vehicle;
    }

    @JsonProperty("phone")
    public String phone;
    
    @JsonProperty("name")
    public String name;
    
    @JsonProperty("gender")
    public String gender;
    
    @JsonProperty("portrait")
    public String portrait;
    
    @JsonProperty("vehicle")
    public String vehicle;
}
