/*
 * Request body listing challenges for a user. Beyond the ReqBase fields it sends only user_id,
 * which is dropped from the JSON when null, so a request built without setUser_id goes out with no
 * user.
 */
package com.model.request;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class ReqChallengesList extends  ReqBase{
    @JsonProperty("user_id")
    private String user_id ;


    public ReqChallengesList(){}
    public ReqChallengesList(String mMethodName) {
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
}
