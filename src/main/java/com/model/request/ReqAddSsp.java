/*
 * Builds the request body that credits points to a user. The constructor names the server method,
 * and the setters fill user_id and type. Any key left null is dropped by NON_NULL.
 */
package com.model.request;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Sweat points earned by an invite or a share ("type").
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ReqAddSsp extends ReqBase {

    public ReqAddSsp(String mMethodName) {
        super.setMethodName(mMethodName);
    }

    @JsonProperty("user_id")
    private String user_id;
    @JsonProperty("type")
    private String type;

    public void setUserId(String user_id) {
        this.user_id = user_id;
    }

    public void setType(String type) {
        this.type = type;
    }
}
