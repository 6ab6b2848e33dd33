/*
 * Request body naming a coupon_id and a user_id, sent under whatever service name the constructor
 * is given. Null fields are omitted from the JSON.
 */
package com.model.request;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class ReqDeleteREcommendCoupon extends ReqBase{
    /**
     * The annotation still applies to coupon_id despite the blank line, because Java attaches it
     * to the next declaration.
     */
    @JsonProperty("coupon_id")

    private String coupon_id ;

    @JsonProperty("user_id")
    private String user_id ;

    public ReqDeleteREcommendCoupon(){}
    public ReqDeleteREcommendCoupon(String mMethodName) {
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

    public String getCoupon_id() {
        return coupon_id;
    }

    public void setCoupon_id(String coupon_id) {
        this.coupon_id = coupon_id;
    }
}
