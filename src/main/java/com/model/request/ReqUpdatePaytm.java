/*
 * Request carrying an account id and a user id. Either value is left out of the JSON while it is
 * null.
 */
package com.model.request;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class ReqUpdatePaytm extends ReqBase{

    public ReqUpdatePaytm(){

    }

    public ReqUpdatePaytm(String mMethodName){
        super.setMethodName(mMethodName);
    }

    /**
     * This field has plain accessors, so Jackson serializes it under its annotated name without
     * any ignore marker.
     */
    @JsonProperty("paytm_account_id")
    private String paytm_account_id;
    @JsonProperty("user_id")
    private String user_id;


    public String getPaytm_account_id() {
        return paytm_account_id;
    }

    public void setPaytm_account_id(String paytm_account_id) {
        this.paytm_account_id = paytm_account_id;
    }
    @JsonProperty("user_id")
    public String getUser_id() {
        return user_id;
    }

    /**
     * Only the setter is ignored. The getter annotated above still puts user_id into the output.
     */
    @JsonIgnore
    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

}
