/*
 * One coupon category: its name, image URL and cdCatId, all read-only strings.
 */
package com.model.response;

/**
 * A coupon category.
 */
public class ResultReedemSweatSweet {

    private String name;
    private String imageUrl;
    private String cdCatId;

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getCdCatId() {
        return cdCatId;
    }
}
