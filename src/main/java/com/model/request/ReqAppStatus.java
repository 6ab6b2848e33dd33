/*
 * Request body about a connected app's status for a user, carrying the app name, a validic_token
 * and a device type alongside the common ReqBase fields. Null fields are dropped from the JSON.
 */
package com.model.request;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class ReqAppStatus extends ReqBase {


    @JsonProperty("app_name")
    private String app_name ;

    @JsonProperty("validic_token")
    private String validic_token ;

    @JsonProperty("user_id")
    private String user_id ;

    /**
     * This class declares its own device_type field, and its accessors override ReqBase's getter
     * and setter. Calls through this class therefore read and write this field, which starts null
     * rather than at the base android default.
     */
    @JsonProperty("device_type")
    private String device_type ;

    public ReqAppStatus(){}
    public ReqAppStatus(String mMethodName) {
        super.setMethodName(mMethodName);
    }

    public String getApp_name() {
        return app_name;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }


    @JsonProperty("user_id")
    public String getUser_id() {
        return user_id;
    }

    @JsonIgnore
    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getValidic_token() {
        return validic_token;
    }

    public void setValidic_token(String validic_token) {
        this.validic_token = validic_token;
    }

    public String getDevice_type() {
        return device_type;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }
}
