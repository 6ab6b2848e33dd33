/*
 * Coupon request carrying a user id and a coupon id. Fields still null are omitted from the
 * serialized JSON.
 */
package com.model.request;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class ReqUnFavouriteCoupon extends ReqBase {

    public ReqUnFavouriteCoupon(){

    }

    public ReqUnFavouriteCoupon(String mMethodName){
        super.setMethodName(mMethodName);
    }

    @JsonProperty("user_id")
    private String user_id;
    /**
     * This field has ordinary accessors, so Jackson writes it as coupon_id.
     */
    @JsonProperty("coupon_id")
    private String coupon_id;

    @JsonProperty("user_id")
    public String getUser_id() {
        return user_id;
    }

    /**
     * The setter is ignored, but the annotated getter still writes user_id.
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

}
