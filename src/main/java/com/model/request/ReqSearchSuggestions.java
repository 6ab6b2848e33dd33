/*
 * Request body asking for search suggestions. The constructor sets the server method name, then
 * the user id and the partial text go under user_id and key, with null ones omitted.
 */
package com.model.request;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Suggestions for the text typed so far.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ReqSearchSuggestions extends ReqBase {

    public ReqSearchSuggestions(String mMethodName) {
        super.setMethodName(mMethodName);
    }

    @JsonProperty("user_id")
    private String user_id;
    @JsonProperty("key")
    private String key;

    public void setUserId(String user_id) {
        this.user_id = user_id;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
