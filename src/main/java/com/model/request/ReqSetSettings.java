/*
 * Settings update request made of public annotated fields: user id, notification, weight unit, app
 * URL, app and distance unit. Callers assign most fields directly, and any left null are omitted
 * from the JSON.
 */
package com.model.request;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class ReqSetSettings extends ReqBase {


    @JsonProperty("user_id")
    public String user_id;
    @JsonProperty("notification")
    public String notification;
    @JsonProperty("weight_unit")
    public String weight_unit;
    @JsonProperty("app_url")
    public String app_url;
    @JsonProperty("app")
    public String app;
    @JsonProperty("distance_unit")
    public String distance_unit;

    /**
     * This is the only constructor, so a method name must be given. The other fields start null
     * and stay out of the JSON until set.
     */
    public ReqSetSettings(String mMethodName){
        super.setMethodName(mMethodName);
    }

    /**
     * This is the only setter. The other settings are assigned through their public fields.
     */
    @JsonIgnore
    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
