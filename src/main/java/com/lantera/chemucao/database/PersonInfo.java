/*
 * A plain LitePal record of fifteen strings, each mapped by LitePal to a column of its table. The
 * getters and setters only read and write fields, with no checks, so every value is null until it
 * is set.
 */
package com.lantera.chemucao.database;

import org.litepal.crud.DataSupport;

/**
 * The logged-in user's profile, one LitePal row per login (LoginJob, WXEntryActivity).
 */
public class PersonInfo extends DataSupport {
    /**
     * Field names are the column names, so renaming or retyping a field changes the stored table.
     * Every value is a string, including version and visible, and nothing here converts them.
     */
    private String loginId, name, phone, weixin, portrait, share, vehicle, model, certify, city, city_idx, gender, version, visible, action;

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getWeixin() {
        return weixin;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getShare() {
        return share;
    }

    public void setShare(String share) {
        this.share = share;
    }

    public String getVehicle() {
        return vehicle;
    }

    public void setVehicle(String vehicle) {
        this.vehicle = vehicle;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getCertify() {
        return certify;
    }

    public void setCertify(String certify) {
        this.certify = certify;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * The getter and setter keep the field's underscore in their names, matching the field that
     * LitePal stores.
     */
    public String getCity_idx() {
        return city_idx;
    }

    public void setCity_idx(String city_idx) {
        this.city_idx = city_idx;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVisible() {
        return visible;
    }

    public void setVisible(String visible) {
        this.visible = visible;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
