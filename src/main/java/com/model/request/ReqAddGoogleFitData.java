/*
 * Request body that sends one fitness reading for a user: a type, a value, and the start and end
 * dates of the period it covers, all as strings, plus the service name and platform fields from
 * ReqBase.
 */
package com.model.request;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

public class ReqAddGoogleFitData extends ReqBase {

    @JsonProperty("user_id")
    private String user_id;

    @JsonProperty("enddate")
    private String enddate;

    @JsonProperty("startdate")
    private String startdate;

    @JsonProperty("type")
    private String type;

    @JsonProperty("value")
    private String value;

    public ReqAddGoogleFitData(){}
    public ReqAddGoogleFitData(String mMethodName) {
        super.setMethodName(mMethodName);
    }


    @JsonProperty("user_id")
    public String getUser_id() {
        return user_id;
    }

    @JsonIgnore
    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getEnddate() {
        return enddate;
    }

    public void setEnddate(String enddate) {
        this.enddate = enddate;
    }

    public String getStartdate() {
        return startdate;
    }

    public void setStartdate(String startdate) {
        this.startdate = startdate;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
