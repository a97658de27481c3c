/*
 * Recognition result parsed from JSON with Jackson: image url and size, color, brand, and a list
 * of detected plates, each with its own id and plate text. Fields not declared here are ignored.
 */
package com.lantera.chemucao.spitsprocess.dao;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RecognisedInfo {
    @JsonProperty("plate_id")
    public String plate_id;

    @JsonProperty("url")
    public String url;

    @JsonProperty("img_width")
    public int imgWidth;

    @JsonProperty("img_height")
    public int imgHeight;

    @JsonProperty("color")
    public String color;

    /**
     * The JSON key is logo, but the value is stored in brand.
     */
    @JsonProperty("logo")
    public String brand;

    /**
     * Each element of the plate array becomes a PlateDetail, and the toString below prints them
     * through PlateDetail.toString.
     */
    @JsonProperty("plate")
    public List<PlateDetail> plateDetails;


    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class PlateDetail {

        @JsonProperty("plate_id")
        public String plateId;
        @JsonProperty("plate")
        public String plate;

        @Override
        public String toString() {
            return "PlateDetail{" +
                    "plateId='" + plateId + '\'' +
                    ", plate='" + plate + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "RecognisedInfo{" +
                "plate_id='" + plate_id + '\'' +
                ", url='" + url + '\'' +
                ", imgWidth=" + imgWidth +
                ", imgHeight=" + imgHeight +
                ", color='" + color + '\'' +
                ", brand='" + brand + '\'' +
                ", plateDetails=" + plateDetails +
                '}';
    }
}
