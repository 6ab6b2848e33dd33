package com.model.response;

/**
 * Reply to redeem.
 */
public class RespReedemCoupon {

    private String error;

    public String getError() {
        return error;
    }
}
