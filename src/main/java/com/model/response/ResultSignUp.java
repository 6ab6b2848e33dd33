/*
 * The user record from sign-up or log-in: identity (id, name, first and last name, email, uid,
 * facebookId), profile (image, age, gender, contact, paytm_account, height, weight, location,
 * birthday), device and app details, the validic fields, healthkitHistory and the connected app.
 * All fields are read-only, and every one except isSignup is a string, so numbers such as age,
 * height and weight must be parsed before use.
 */
package com.model.response;

/**
 * The user record that sign-up and log-in return.
 */
public class ResultSignUp {

    private String userId;
    private String name;
    private String email;
    private String facebookId;
    private String image;
    private String age;
    private String gender;
    private String contact;
    private String paytm_account;
    private String height;
    private String weight;
    private String location;
    /**
     * birthday and createdTime are plain strings in whatever format the reply sends, so parse them
     * with that format in mind.
     */
    private String birthday;
    private String uid;
    private String validicId;
    private String validicToken;
    private String status;
    private String createdTime;
    private String fname;
    private String lname;
    private String deviceType;
    private String deviceOs;
    private String deviceId;
    private String deviceUdid;
    private String appVersion;
    private String healthkitHistory;
    /**
     * isNewUser is a string while isSignup below is an int; read each with its own type rather
     * than assuming they match.
     */
    private String isNewUser;
    /**
     * A primitive int, so it reads 0 when no value was filled in, never null.
     */
    private int isSignup;
    private String connectedApp;
    private String appUrl;

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getFacebookId() {
        return facebookId;
    }

    public String getImage() {
        return image;
    }

    public String getAge() {
        return age;
    }

    public String getGender() {
        return gender;
    }

    public String getContact() {
        return contact;
    }

    public String getPaytm_account() {
        return paytm_account;
    }

    public String getHeight() {
        return height;
    }

    public String getWeight() {
        return weight;
    }

    public String getLocation() {
        return location;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getUid() {
        return uid;
    }

    public String getValidicId() {
        return validicId;
    }

    public String getValidicToken() {
        return validicToken;
    }

    public String getStatus() {
        return status;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public String getFname() {
        return fname;
    }

    public String getLname() {
        return lname;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getDeviceOs() {
        return deviceOs;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceUdid() {
        return deviceUdid;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getHealthkitHistory() {
        return healthkitHistory;
    }

    public String getIsNewUser() {
        return isNewUser;
    }

    public int getIsSignup() {
        return isSignup;
    }

    public String getConnectedApp() {
        return connectedApp;
    }

    public String getAppUrl() {
        return appUrl;
    }
}
