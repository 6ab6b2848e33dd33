/*
 * Only the error flag, as text, comes back when favouriting a coupon.
 */
package com.model.response;

/**
 * Reply to favorite.
 */
public class RespFavouriteCoupon {

    private String error;

    public String getError() {
        return error;
    }
}
