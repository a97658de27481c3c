/*
 * Jackson binding for a JSON object whose "data" array becomes a list of CarInfo; any other keys
 * are skipped.
 */
package com.lantera.chemucao.dao;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CarData {
    @JsonProperty("data")
    public ArrayList<CarInfo> mData;
}
