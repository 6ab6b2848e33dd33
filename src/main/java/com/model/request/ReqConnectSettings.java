/*
 * Request body carrying a user's connection and display settings: the linked app and its address,
 * distance and weight units, and a notification value, each as a string. Null fields are left out
 * of the JSON, so only the settings that were set are sent.
 */
package com.model.request;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class ReqConnectSettings extends ReqBase {


    @JsonProperty("user_id")
    private String user_id ;

    @JsonProperty("app")
    private String app ;

    @JsonProperty("app_url")
    private String app_url ;

    /**
     * This class declares its own device_type, and its accessors override ReqBase's. This field
     * starts null instead of the base android default, and it is what calls through this class
     * see.
     */
    @JsonProperty("device_type")
    private String device_type  ;

    @JsonProperty("distance_unit")
    private String distance_unit ;

    @JsonProperty("notification")
    private String notification ;

    @JsonProperty("weight_unit")
    private String weight_unit ;

    public ReqConnectSettings(){}
    public ReqConnectSettings(String mMethodName) {
        super.setMethodName(mMethodName);
    }


    public String getDevice_type() {
        return device_type;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }


    @JsonProperty("user_id")
    public String getUser_id() {
        return user_id;
    }

    @JsonIgnore
    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getApp() {
        return app;
    }

    @JsonIgnore
    public void setApp(String app) {
        this.app = app;
    }

    public String getApp_url() {
        return app_url;
    }

    @JsonIgnore
    public void setApp_url(String app_url) {
        this.app_url = app_url;
    }

    public String getDistance_unit() {
        return distance_unit;
    }

    @JsonIgnore
    public void setDistance_unit(String distance_unit) {
        this.distance_unit = distance_unit;
    }

    public String getNotification() {
        return notification;
    }

    @JsonIgnore
    public void setNotification(String notification) {
        this.notification = notification;
    }

    public String getWeight_unit() {
        return weight_unit;
    }

    @JsonIgnore
    public void setWeight_unit(String weight_unit) {
        this.weight_unit = weight_unit;
    }
}
