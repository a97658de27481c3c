/*
 * Jackson binding targets for a response whose "data" object carries nearby cars and two lists of
 * events. Every nested class ignores JSON keys it does not declare, so extra server fields are
 * dropped instead of failing the parse. Cars and events keep their coordinates as Location
 * strings, and each getPosition call parses them into a Baidu LatLng.
 */
package com.lantera.chemucao.dao;

import com.baidu.mapapi.model.LatLng;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@SuppressWarnings("unused")
@JsonIgnoreProperties(ignoreUnknown = true)
public class NeighborsInfo extends ErrorInfo {
    /**
     * Starts as an empty Data, so callers get a non-null object when the response has no "data"
     * key; an explicit JSON null still replaces it with null.
     */
    @JsonProperty("data")
    public Data data = new Data();

    /**
     * One event entry, used for both the road and the vehicle event lists in Data.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class RoadVehicleEvent {
        @JsonProperty("content")
        public Content content;
        @JsonProperty("flag")
        public String flag;
        /**
         * Primitive, so a missing key leaves it false rather than null.
         */
        @JsonProperty("is_thumber")
        public boolean is_thumber;
        /**
         * Read from the key "loc", while NeighborsCar reads its Location from "location".
         */
        @JsonProperty("loc")
        public Location location;
        @JsonProperty("source")
        public Source source;
        @JsonProperty("target")
        public Target target;
        @JsonProperty("time")
        public String time;
        @JsonProperty("type")
        public String type;

        /**
         * Parses the string coordinates again on every call, so "39.9" and "116.4" give
         * LatLng(39.9, 116.4). A null location or a null coordinate throws NullPointerException,
         * and text that is not a number throws NumberFormatException.
         */
        public LatLng getPosition() {
            return new LatLng(Double.valueOf(location.latitude), Double.valueOf(location.longitude));
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Data {
        /**
         * Each of the three lists stays null when its key is absent from the response, so check
         * before iterating.
         */
        @JsonProperty("neighbors")
        public ArrayList<NeighborsCar> cars;
        @JsonProperty("road_events")
        public ArrayList<RoadVehicleEvent> roadEvent;
        @JsonProperty("vehicle_events")
        public ArrayList<RoadVehicleEvent> carEvent;
    }

    /**
     * A nearby user with a vehicle, built either by Jackson through the no-argument constructor or
     * locally through the five-argument one.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class NeighborsCar {
        @JsonProperty("gender")
        public String gender;
        @JsonProperty("phone")
        public String phone;
        @JsonProperty("portrait")
        public String portrait;
        @JsonProperty("name")
        public String name;
        @JsonProperty("vehicle")
        public String vehicle;
        @JsonProperty("model")
        public String carmodel;
        @JsonProperty("location")
        public Location location;

        public NeighborsCar() {
        }

        /**
         * Fills only name, vehicle, model and location, so gender, phone and portrait stay null.
         * carStyle is stored in carmodel, which maps to the JSON key "model".
         */
        public NeighborsCar(String name, String vehicle, String carStyle, String latitude, String longitude) {
            this.name = name;
            this.vehicle = vehicle;
            carmodel = carStyle;
            location = new Location(latitude, longitude);
        }

        /**
         * Same parsing and failure rules as RoadVehicleEvent.getPosition.
         */
        public LatLng getPosition() {
            return new LatLng(Double.valueOf(location.latitude), Double.valueOf(location.longitude));
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Source {
        @JsonProperty("gender")
        public String gender;
        @JsonProperty("name")
        public String name;
        @JsonProperty("phone")
        public String phone;
        @JsonProperty("portrait")
        public String portrait;
        @JsonProperty("source_vehicle")
        public String sourceVehicle;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Target {
        @JsonProperty("model")
        public String model;
        @JsonProperty("target_to")
        public String targetTo;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Content {
        @JsonProperty("picture")
        public String picture;
        @JsonProperty("text")
        public String text;
        @JsonProperty("video")
        public String video;
    }

    /**
     * Holds the coordinates as the raw strings from the JSON; conversion to numbers happens only
     * in the getPosition methods.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Location {
        @JsonProperty("latitude")
        public String latitude;
        @JsonProperty("longitude")
        public String longitude;

        public Location() {
        }

        public Location(String latitude, String longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class MyTag {
        @JsonProperty("content")
        public String content;
        @JsonProperty("type")
        public String type;
        @JsonProperty("x")
        public String x;
        @JsonProperty("y")
        public String y;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Thumb {
        @JsonProperty("gender")
        public String gender;
        @JsonProperty("name")
        public String name;
        @JsonProperty("phone")
        public String phone;
        @JsonProperty("portrait")
        public String portrait;
        @JsonProperty("vehicle")
        public String vehicle;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class FeedBack {
        @JsonProperty("answer")
        public String answer;
        @JsonProperty("answer_name")
        public String answer_name;
        @JsonProperty("answer_vehicle")
        public String answer_vehicle;
        @JsonProperty("content")
        public String content;
        @JsonProperty("phone")
        public String phone;
        @JsonProperty("user_name")
        public String user_name;
        @JsonProperty("user_vehicle")
        public String user_vehicle;
    }
}
