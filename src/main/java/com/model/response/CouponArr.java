package com.model.response;

/**
 * A coupon found by a search.
 */
public class CouponArr {

    private String title;
    private String description;
    private String imageUrl;
    private String ssp;
    private String expiry;
    private String couponId;
    private String cdDiscountValue;
    private String landingPage;
    private String cdCouponCode;
    private String isFavourite;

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

    public String getIsFavourite() {
        return isFavourite;
    }

    public void setIsFavourite(String isFavourite) {
        this.isFavourite = isFavourite;
    }
}
