/*
 * Binds a version response whose "data" object holds three entries under the uppercase keys ADV,
 * AND and MOD. Each entry has version, description and source strings. ADV and AND also carry a
 * target list and a force value kept as a string.
 */
package com.lantera.chemucao.dao;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class VersionInfo extends ErrorInfo {
    /**
     * Not initialised, so info is null when "data" is absent. Likewise adv, and and mod are each
     * null when their key is missing.
     */
    @JsonProperty("data")
    public Info info;

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Info {
        @JsonProperty("ADV")
        public ADV adv;
        @JsonProperty("AND")
        public AND and;
        @JsonProperty("MOD")
        public MOD mod;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class MOD {
        @JsonProperty("version")
        public String version;
        @JsonProperty("description")
        public String description;
        @JsonProperty("source")
        public String source;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class AND {
        @JsonProperty("version")
        public String version;
        @JsonProperty("description")
        public String description;
        @JsonProperty("source")
        public String source;
        /**
         * Reads the same JSON key "target" as ADV but stores it in a field named targetNumber.
         */
        @JsonProperty("target")
        public ArrayList<String> targetNumber;
        @JsonProperty("force")
        public String force;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ADV {
        @JsonProperty("version")
        public String version;
        @JsonProperty("description")
        public String description;
        @JsonProperty("source")
        public String source;
        @JsonProperty("target")
        public ArrayList<String> target;
        @JsonProperty("force")
        public String force;
    }
}
