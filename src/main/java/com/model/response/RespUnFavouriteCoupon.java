/*
 * Holds the reply to removing a favourite coupon: only an error string.
 */
package com.model.response;

/**
 * Reply to unfavorite.
 */
public class RespUnFavouriteCoupon {

    private String error;

    public String getError() {
        return error;
    }
}
