/*
 * Request body for a search. The constructor sets the server method name. The caller then fills
 * either key for free text, or key1 to key3 plus type for a picked suggestion. NON_NULL drops
 * whatever stays unset, so the server sees only the keys of the chosen mode.
 */
package com.model.request;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A search, by free text (key) or by a chosen suggestion (key1..key3, type).
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ReqSearchResult extends ReqBase {

    public ReqSearchResult(String mMethodName) {
        super.setMethodName(mMethodName);
    }

    @JsonProperty("user_id")
    private String user_id;
    @JsonProperty("key")
    private String key;
    @JsonProperty("key1")
    private String key1;
    @JsonProperty("key2")
    private String key2;
    @JsonProperty("key3")
    private String key3;
    @JsonProperty("type")
    private String type;

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setKey1(String key1) {
        this.key1 = key1;
    }

    public void setKey2(String key2) {
        this.key2 = key2;
    }

    public void setKey3(String key3) {
        this.key3 = key3;
    }

    public void setType(String type) {
        this.type = type;
    }
}
