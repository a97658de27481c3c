/*
 * Binds a reply's int code and its text. It does not extend ErrorInfo, and an absent code reads as
 * 0.
 */
package com.lantera.chemucao.dao;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TlResultInfo {
    @JsonProperty("code")
    public int code;
    @JsonProperty("text")
    public String text;
}
