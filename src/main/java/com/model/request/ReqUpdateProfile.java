/*
 * Profile-update request body. The constructor sets the server method name, the setters copy the
 * edited fields, and Jackson writes each one under its @JsonProperty key, leaving out any that are
 * null. A field the caller never sets is therefore absent from the request, while one set to an
 * empty string is still sent.
 */
package com.model.request;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The profile fields the account screen edits.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ReqUpdateProfile extends ReqBase {

    public ReqUpdateProfile(String mMethodName) {
        super.setMethodName(mMethodName);
    }

    @JsonProperty("email")
    private String email;
    @JsonProperty("birthday")
    private String birthday;
    @JsonProperty("contact")
    private String contact;
    /**
     * Sent under paytm_account. Like height and weight it is a string, so numbers are converted by
     * the caller; for example, a height of 170 is sent as "170".
     */
    @JsonProperty("paytm_account")
    private String paytm_account;
    @JsonProperty("gender")
    private String gender;
    @JsonProperty("height")
    private String height;
    @JsonProperty("location")
    private String location;
    @JsonProperty("name")
    private String name;
    @JsonProperty("user_id")
    private String user_id;
    @JsonProperty("weight")
    private String weight;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setPaytm_account(String paytm_account) {
        this.paytm_account = paytm_account;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }
}
