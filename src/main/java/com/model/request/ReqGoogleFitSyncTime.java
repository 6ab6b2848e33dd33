package com.model.request;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Asks when the user's Google Fit steps were last received.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ReqGoogleFitSyncTime extends ReqBase {

    public ReqGoogleFitSyncTime(String mMethodName) {
        super.setMethodName(mMethodName);
    }

    @JsonProperty("user_id")
    private String user_id;

    public void setUserId(String user_id) {
        this.user_id = user_id;
    }
}
