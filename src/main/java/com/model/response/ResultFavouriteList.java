/*
 * One favourite coupon. It carries the same fields as ResultCuponList but no isFavourite field,
 * and has no setters, so entries are read-only once filled.
 */
package com.model.response;

/**
 * A favourite coupon.
 */
public class ResultFavouriteList {

    private String title;
    private String description;
    private String imageUrl;
    /**
     * ssp and expiry come as text; parse them before comparing or counting.
     */
    private String ssp;
    private String expiry;
    private String couponId;
    private String cdDiscountValue;
    private String landingPage;
    private String cdCouponCode;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getSsp() {
        return ssp;
    }

    public String getExpiry() {
        return expiry;
    }

    public String getCouponId() {
        return couponId;
    }

    public String getCdDiscountValue() {
        return cdDiscountValue;
    }

    public String getLandingPage() {
        return landingPage;
    }

    public String getCdCouponCode() {
        return cdCouponCode;
    }
}
