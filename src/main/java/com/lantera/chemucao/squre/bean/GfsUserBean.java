/*
 * Jackson-mapped user in the GFS list, with name, phone, gender, model, vehicle and portrait
 * strings. Unknown keys are skipped and absent ones stay null.
 */
package com.lantera.chemucao.squre.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GfsUserBean implements Serializable {

    @JsonProperty("name")           //用户名称
    public String name;

    @JsonProperty("phone")          //用户号码
	public String phone;
    
    @JsonProperty("gender")         //用户性别
	public String gender;
    
    @JsonProperty("model")          //用户车型型号
    public String model;
    
    @JsonProperty("vehicle")        //用户车牌号
    public String vehicle;
    
    @JsonProperty("portrait")       //用户头像
    public String portrait;
}
