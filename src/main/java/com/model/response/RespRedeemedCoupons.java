/*
 * Holds the list of redeemed coupons in one public field.
 */
package com.model.response;

import java.util.List;

/**
 * Reply to redeemlist.
 */
public class RespRedeemedCoupons {

    public List<ResultRedeemedList> response;
}
