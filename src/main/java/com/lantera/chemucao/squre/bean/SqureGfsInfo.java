/*
 * Top-level Jackson target for the GFS history user response, made of a status code, a message and
 * a GfsDataBean. Unknown keys are ignored, and a missing data key leaves data null.
 */
package com.lantera.chemucao.squre.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * 获取GFS历史用户数据的解析
 * <p/>
 * {"code":...,"msg":...,
 * "data":{"same_module_users_total":...,"other_users_total":...,"luxury_users_total":...,
 * "users":[{"phone":...,"name":...,"gender":...,"portrait":...,"vehicle":...}, ...]}
 * }
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SqureGfsInfo implements Serializable {

    @JsonProperty("code")
    public int code;

    @JsonProperty("msg")
    public String msg;

    @JsonProperty("data")
    public GfsDataBean data;

}
