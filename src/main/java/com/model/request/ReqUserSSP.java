/*
 * Request carrying only a user id, which is left out of the JSON while null.
 */
package com.model.request;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class ReqUserSSP extends ReqBase{

    public ReqUserSSP(){

    }

    public ReqUserSSP(String mMethodName){
        super.setMethodName(mMethodName);
    }
    @JsonProperty("user_id")
    private String user_id;

    @JsonProperty("user_id")
    public String getUser_id() {
        return user_id;
    }

    @JsonIgnore
    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

}
