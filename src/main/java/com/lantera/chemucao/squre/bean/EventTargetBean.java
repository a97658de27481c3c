/*
 * Jackson-mapped target of an event, holding a single target_to string that stays null when the
 * key is absent.
 */
package com.lantera.chemucao.squre.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class EventTargetBean implements Serializable{

    @JsonProperty("target_to")
    public String target_to;
}
