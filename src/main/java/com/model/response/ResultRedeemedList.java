/*
 * One redeemed coupon: image, title, discount value, expiry and code as public string fields.
 */
package com.model.response;

/**
 * A redeemed coupon.
 */
public class ResultRedeemedList {

    public String image_url;
    public String title;
    public String cd_discount_value;
    public String expiry;
    public String cd_coupon_code;
}
