/*
 * Binds a profile response whose "data" object holds certification, model, owner details, up and
 * down values, and lists of visitors and messages. Each nested class ignores keys it does not
 * declare. Every scalar, including the coordinates in messages, is kept as a string and not
 * converted here.
 */
package com.lantera.chemucao.dao;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ProfileData extends ErrorInfo {
    /**
     * Not initialised, so info is null when the response has no "data" key; check it before
     * reading.
     */
    @JsonProperty("data")
    public ProfileInfo info;

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ProfileInfo {
        @JsonProperty("certify")
        public String certify;
        @JsonProperty("model")
        public String model;
        @JsonProperty("owner")
        public Owner owner;
        @JsonProperty("thumb")
        public Thumb thumb;
        /**
         * Both lists start empty, so an absent key leaves an empty list rather than null, though
         * an explicit JSON null still sets null.
         */
        @JsonProperty("visitor")
        public ArrayList<Visitor> visitors = new ArrayList<>();
        @JsonProperty("message")
        public ArrayList<Message> messages = new ArrayList<>();

        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class Message {
            @JsonProperty("anonymous")
            public String anonymous;
            @JsonProperty("answer")
            public String answer;
            @JsonProperty("content")
            public String content;
            @JsonProperty("gender")
            public String gender;
            @JsonProperty("id")
            public String id;
            /**
             * Coordinates are strings here, and nothing in this class converts them to numbers.
             */
            @JsonProperty("latitude")
            public String latitude;
            @JsonProperty("longitude")
            public String longitude;
            @JsonProperty("name")
            public String name;
            @JsonProperty("phone")
            public String phone;
            @JsonProperty("time")
            public String time;
            @JsonProperty("title")
            public String title;
            @JsonProperty("vehicle")
            public String vehicle;
        }

        /**
         * Distinct from NeighborsInfo.Thumb, this one carries only the up and down values, both as
         * strings.
         */
        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class Thumb {
            @JsonProperty("down")
            public String down;
            @JsonProperty("up")
            public String up;
        }

        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class Visitor {
            @JsonProperty("name")
            public String name;
            @JsonProperty("phone")
            public String phone;
            @JsonProperty("vehicle")
            public String vehicle;
        }

        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class Owner {
            @JsonProperty("city")
            public String city;
            @JsonProperty("idx")
            public String idx;
            @JsonProperty("name")
            public String name;
            @JsonProperty("phone")
            public String phone;
            @JsonProperty("share")
            public String share;
        }
    }
}
