/*
 * Login request body. The constructor records the server method name in the base class, and the
 * caller fills credentials and device details through the setters. Jackson then writes each
 * non-null field under the key named in its @JsonProperty.
 */
package com.model.request;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Log-in with e-mail and password.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ReqLogin extends ReqBase {

    public ReqLogin(String mMethodName) {
        super.setMethodName(mMethodName);
    }

    @JsonProperty("deviceName")
    private String deviceName;
    @JsonProperty("app_version")
    private String app_version;
    @JsonProperty("password")
    private String password;
    @JsonProperty("email")
    private String email;
    /**
     * The device fields are optional at this level. Any left null is omitted from the JSON rather
     * than sent as null.
     */
    @JsonProperty("device_udid")
    private String device_udid;
    @JsonProperty("deviceOS")
    private String deviceOS;
    @JsonProperty("deviceType")
    private String deviceType;
    /**
     * deviceToken and app_version are strings like the rest, so the caller converts any numeric
     * value before setting it.
     */
    @JsonProperty("deviceToken")
    private String deviceToken;

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setDevice_udid(String device_udid) {
        this.device_udid = device_udid;
    }

    public void setDeviceOS(String deviceOS) {
        this.deviceOS = deviceOS;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }
}
