/*
 * Holds the reply to a coupon redemption: an error string and a message.
 */
package com.model.response;

/**
 * Reply to redeem.
 */
public class RespReedemCoupon {

    private String error;
    private String message;

    public String getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }
}
