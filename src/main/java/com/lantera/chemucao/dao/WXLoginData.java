/*
 * Binds a login response whose "data" object carries the user's id, phone, name, vehicle, WeChat
 * id, share, model, certification and other profile strings, all as text.
 */
package com.lantera.chemucao.dao;

import com.fasterxml.jackson.annotation.JsonProperty;

public class WXLoginData extends ErrorInfo {
    @JsonProperty("data")
    public Data data;

    /**
     * Prints data=null when data is null. Otherwise it appends the fields with no separators
     * after data's default toString. Action, gender, city, visible, city_idx and version are left
     * out.
     */
    @Override
    public String toString() {
        // Data does not override toString, so the middle part is Object's class name and hash
        // code. Then come the eight values joined as text, with any null field printed as "null".
        // For example, id "5", name "x" and the rest null give "Data@<hash>5xnullnull…".
        return "WXLoginData{" +
                "data=" + data + (data == null ? "" : data.id + data.name + data.phone + data.carNumber + data.weixin + data.share + data.model + data.certify) +
                '}';
    }

    /**
     * Has no ignoreUnknown setting, so under Jackson's default settings an undeclared key inside
     * "data" makes the parse fail.
     */
    public static class Data {
        @JsonProperty("phone")
        public String phone;
        @JsonProperty("name")
        public String name;
        @JsonProperty("vehicle")
        public String carNumber;
        @JsonProperty("weixin")
        public String weixin;
        @JsonProperty("action")
        public String action;
        @JsonProperty("id")
        public String id;
        @JsonProperty("share")
        public String share;
        @JsonProperty("gender")
        public String gender;
        @JsonProperty("city")
        public String city;
        @JsonProperty("visible")
        public String visible;
        @JsonProperty("model")
        public String model;
        @JsonProperty("city_idx")
        public String city_idx;
        @JsonProperty("certify")
        public String certify;
        @JsonProperty("version")
        public String version;
    }
}
