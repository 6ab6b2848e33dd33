/*
 * Coupon request carrying a user id, an ssp value and a coupon id. Any field still null is left
 * out of the serialized JSON.
 */
package com.model.request;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class ReqReedemCoupon extends ReqBase{

    public ReqReedemCoupon(){

    }

    public ReqReedemCoupon(String mMethodName){
        super.setMethodName(mMethodName);
    }

    @JsonProperty("user_id")
    private String user_id;
    /**
     * Sent under the key ssp as a String. This class applies no format or range to it.
     */
    @JsonProperty("ssp")
    private String ssp;
    @JsonProperty("coupon_id")
    private String coupon_id;

    @JsonProperty("user_id")
    public String getUser_id() {
        return user_id;
    }

    /**
     * The setter is ignored, but user_id is still serialized through the annotated getter.
     */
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
    public String getSsp() {
        return ssp;
    }

    public void setSsp(String ssp) {
        this.ssp = ssp;
    }

}
