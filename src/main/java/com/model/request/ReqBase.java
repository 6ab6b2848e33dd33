/*
 * Base of the request bodies in this package. It holds the service name that selects the server
 * call, plus os, app_version and device_type defaults, and subclasses add their own fields on top.
 * Subclasses set the name through a constructor that calls setMethodName.
 */
package com.model.request;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class ReqBase {
    /**
     * The Java field is named method but is written to JSON as service. getMethod, getMethodName
     * and both setters all read or write this same field.
     */
    @JsonProperty("service")
    private String method ;

    @JsonProperty("os")
    private String os="Android";

    @JsonProperty("app_version")
    private String app_version ="4.1";

    @JsonProperty("device_type")
    private String device_type ="android";

    /**
     * Lists only the four base fields, so subclass fields such as user_id do not appear in this
     * output.
     */
    @Override
    public String toString() {
        return "ReqBase{" +
                "method='" + method + '\'' +
                ", os='" + os + '\'' +
                ", app_version='" + app_version + '\'' +
                ", device_type='" + device_type + '\'' +
                '}';
    }

    public String getMethod() {
        return method;
    }
    public void setMethod(final String method) {
        this.method = method;
    }

    public ReqBase(){}

    public ReqBase(final String method) {
        this.method = method;
    }

    @JsonProperty("service")
    public String getMethodName() {
        return method;
    }

    @JsonIgnore
    public void setMethodName(String mMethodName) {
        this.method = mMethodName;
    }



    public void setOs(String os) {
        this.os = "Android";
    }

    public String getApp_ver() {
        return "4.1";
    }

    public void setApp_ver(String app_ver) {
        this.app_version = "4.1";
    }

    public String getDevice_type() {
        return device_type;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public String getOs() {
        return "Android";
    }
}
