/*
 * Request body with a single email field for Jackson to serialize. Fields that are null are left
 * out, so an email that was never set does not appear in the JSON.
 */
package com.model.request;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class ReqForgotPswd extends ReqBase{
    @JsonProperty("user_email")
    private String user_email;

    public ReqForgotPswd(){

    }

    /**
     * Records the method name through the base class setter. The no-argument constructor does not
     * call that setter.
     */
    public ReqForgotPswd(String mMethodName){
        super.setMethodName(mMethodName);
    }

    @JsonProperty("user_email")
    public String getUser_email() {
        return user_email;
    }

    @JsonIgnore
    public void setUser_email(String user_email) {
        this.user_email = user_email;
    }
}
