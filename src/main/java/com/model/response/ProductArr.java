/*
 * Search-result product read from the server reply. All values are strings, including price and
 * isFavourite. Only isFavourite has a setter, so it is the one value code can change after
 * parsing.
 */
package com.model.response;

/**
 * A product found by a search.
 */
public class ProductArr {

    private String productId;
    private String productname;
    private String image;
    private String url;
    private String detailStatus;
    private String location;
    private String catId;
    private String categoryname;
    /**
     * Kept as text rather than as a boolean, so callers compare the string. setIsFavourite
     * replaces it in place.
     */
    private String isFavourite;
    private String price;
    private String urlTypeId;
    private String urlTypeName;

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

    public String getDetailStatus() {
        return detailStatus;
    }

    public String getLocation() {
        return location;
    }

    public String getCatId() {
        return catId;
    }

    public String getCategoryname() {
        return categoryname;
    }

    public String getIsFavourite() {
        return isFavourite;
    }

    public void setIsFavourite(String isFavourite) {
        this.isFavourite = isFavourite;
    }

    public String getPrice() {
        return price;
    }

    public String getUrlTypeId() {
        return urlTypeId;
    }

    public String getUrlTypeName() {
        return urlTypeName;
    }
}
