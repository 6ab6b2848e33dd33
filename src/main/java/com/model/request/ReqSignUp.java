/*
 * Sign-up request body covering both paths. The constructor stores the server method name in the
 * base class, and the caller sets only the fields its path uses, because NON_NULL leaves every
 * null field out of the JSON. A social sign-up fills signupType, facebookID and the profile
 * fields, while a form sign-up fills the password. The device fields and deviceToken can go with
 * either path.
 */
package com.model.request;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Sign-up, from a social account (signupType "0") or the form (with a password).
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ReqSignUp extends ReqBase {

    public ReqSignUp(String mMethodName) {
        super.setMethodName(mMethodName);
    }

    @JsonProperty("deviceName")
    private String deviceName;
    @JsonProperty("device_udid")
    private String device_udid;
    @JsonProperty("deviceType")
    private String deviceType;
    @JsonProperty("deviceOS")
    private String deviceOS;
    @JsonProperty("email")
    private String email;
    @JsonProperty("name")
    private String name;
    /**
     * Sent as text, with "0" marking a social account per the class comment. A number must
     * therefore be converted by the caller.
     */
    @JsonProperty("signupType")
    private String signupType;
    /**
     * Used on the social path. Leave it null on a form sign-up so the key is not sent.
     */
    @JsonProperty("facebookID")
    private String facebookID;
    @JsonProperty("first_name")
    private String first_name;
    @JsonProperty("last_name")
    private String last_name;
    @JsonProperty("gender")
    private String gender;
    /**
     * birthday, location and image_url are free text here, and no format is checked before
     * sending.
     */
    @JsonProperty("birthday")
    private String birthday;
    @JsonProperty("location")
    private String location;
    @JsonProperty("image_url")
    private String image_url;
    /**
     * Set only on the form path. Keeping it null on a social sign-up keeps the key out of the
     * request.
     */
    @JsonProperty("password")
    private String password;
    @JsonProperty("deviceToken")
    private String deviceToken;
    @JsonProperty("app_version")
    private String app_version;

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDevice_udid(String device_udid) {
        this.device_udid = device_udid;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setDeviceOS(String deviceOS) {
        this.deviceOS = deviceOS;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSignupType(String signupType) {
        this.signupType = signupType;
    }

    public void setFacebookID(String facebookID) {
        this.facebookID = facebookID;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }
}
