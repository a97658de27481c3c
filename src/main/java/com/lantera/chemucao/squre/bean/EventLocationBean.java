/*
 * Event coordinates stored as two doubles. Jackson leaves a missing longitude or latitude at 0.0.
 */
package com.lantera.chemucao.squre.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class EventLocationBean implements Serializable {
    @JsonProperty("longitude")
    public double longitude;
    
    @JsonProperty("latitude")
    public double latitude;
}
