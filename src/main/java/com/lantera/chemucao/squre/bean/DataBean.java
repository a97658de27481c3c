/*
 * Jackson-mapped data part of a spit list response, holding the event list and a total, a second
 * total and an offset for each of three lists: elite, cmc and other. Unknown JSON keys are
 * ignored, so extra server fields don't fail parsing, and absent keys keep Java defaults. The
 * class extends ErrorInfo and inherits whatever that type declares.
 */
package com.lantera.chemucao.squre.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.lantera.chemucao.dao.ErrorInfo;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DataBean extends ErrorInfo {
    /**
     * Left null when the key is missing from the JSON, so check it before iterating.
     */
    @JsonProperty("event")
	public List<EventBean> event;
    
    @JsonProperty("elite_list_total")
    public int elite_list_total;
    
    @JsonProperty("elite_list_t_total")		//吐槽精英数量
    public int elite_list_t_total;
    
    @JsonProperty("elite_offset")
    public int elite_offset;
    
    @JsonProperty("cmc_list_total")     //普通吐槽数量
    public int cmc_list_total;
    
    @JsonProperty("cmc_list_t_total")     //普通吐槽数量
    public int cmc_list_t_total;
    
    @JsonProperty("cmc_offset")
    public int cmc_offset;
    
    @JsonProperty("other_list_total")     //其他精英数量
    public int other_list_total;

    @JsonProperty("other_list_t_total")     //其他精英数量
    public int other_list_t_total;
    
    @JsonProperty("other_offset")
    public int other_offset;
    
}
