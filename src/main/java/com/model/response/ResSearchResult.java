/*
 * Global search reply. error arrives as text, and response wraps two lists: coupons as CouponArr
 * and products as ProductArr.
 */
package com.model.response;

import java.util.List;

/**
 * Reply to globalsearch: the coupons and products found.
 */
public class ResSearchResult {

    private String error;
    private Found response;

    public String getError() {
        return error;
    }

    public Found getResponse() {
        return response;
    }

    /**
     * Either list stays null if the reply lacks its key, so check before iterating.
     */
    public static class Found {

        private List<CouponArr> couponArr;
        private List<ProductArr> productArr;

        public List<CouponArr> getCouponArr() {
            return couponArr;
        }

        public List<ProductArr> getProductArr() {
            return productArr;
        }
    }
}
