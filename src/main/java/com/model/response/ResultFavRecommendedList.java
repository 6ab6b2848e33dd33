/*
 * One favourite product: its id, name, image and link, all read-only strings.
 */
package com.model.response;

/**
 * A favourite product.
 */
public class ResultFavRecommendedList {

    private String productId;
    private String productname;
    private String image;
    private String url;

    public String getProductId() {
        return productId;
    }

    public String getProductname() {
        return productname;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }
}
