/*
 * Request body that creates a challenge for a user, carrying its type, name, description and image
 * as strings on top of the ReqBase fields. Nothing is validated here, and any field left null is
 * missing from the JSON rather than sent empty.
 */
package com.model.request;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class ReqCreateChallenge extends ReqBase{
    @JsonProperty("user_id")
    private String user_id ;

    @JsonProperty("challenge_type")
    private String challenge_type ;

    @JsonProperty("challenge_name")
    private String challenge_name ;

    @JsonProperty("challenge_description")
    private String challenge_description ;

    /**
     * challenge_image is a plain string like the others. This class does not read, encode or check
     * whatever the caller stores in it.
     */
    @JsonProperty("challenge_image")
    private String challenge_image ;


    public ReqCreateChallenge(){}
    public ReqCreateChallenge(String mMethodName) {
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

    public String getChallenge_description() {
        return challenge_description;
    }

    public void setChallenge_description(String challenge_description) {
        this.challenge_description = challenge_description;
    }

    public String getChallenge_image() {
        return challenge_image;
    }

    public void setChallenge_image(String challenge_image) {
        this.challenge_image = challenge_image;
    }

    public String getChallenge_name() {
        return challenge_name;
    }

    public void setChallenge_name(String challenge_name) {
        this.challenge_name = challenge_name;
    }

    public String getChallenge_type() {
        return challenge_type;
    }

    public void setChallenge_type(String challenge_type) {
        this.challenge_type = challenge_type;
    }
}
