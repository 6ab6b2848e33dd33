package com.model.response;

/**
 * A coupon found by a search: the same fields as a coupon of a category's list.
 */
public class CouponArr extends ResultCuponList {
}
