/*
 * Jackson-mapped data part of the GFS user response. It holds three user counts split by category
 * (same module, luxury and other) and the users list. Missing counts read as zero and a missing
 * list reads as null.
 */
package com.lantera.chemucao.squre.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GfsDataBean implements Serializable {

    @JsonProperty("same_module_users_total")        //相同模块内的部友号
    public int same_module_users_total;

    @JsonProperty("luxury_users_total")             //高档车部友号
    public int luxury_users_total;

    @JsonProperty("other_users_total")              //其他部友号
    public int other_users_total;
    
    @JsonProperty("users")          
	public List<GfsUserBean> users;
    

}
