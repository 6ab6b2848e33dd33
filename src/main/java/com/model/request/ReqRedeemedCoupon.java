/*
 * Request carrying a user id in a field that has no getter. Null values are omitted from the JSON.
 */
package com.model.request;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class ReqRedeemedCoupon extends ReqBase {


    /**
     * The no-argument constructor sets a fixed method name, so callers need not pass one.
     */
    public ReqRedeemedCoupon(){
        super.setMethodName("redeemlist");
    }

    public ReqRedeemedCoupon(String mMethodName){
        super.setMethodName(mMethodName);
    }

    @JsonProperty("user_id")
    private String mUserID;

    public void setUserID(String mUserID) {
        this.mUserID = mUserID;
    }
}
