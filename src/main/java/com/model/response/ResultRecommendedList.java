/*
 * One entry of a product list: id, name, description, image, creation time, link, favourite mark,
 * detail status, location, price and link type. Every field except productId and urlTypeId has a
 * setter, so an entry can be assembled field by field in code, and isRSS marks entries made that
 * way.
 */
package com.model.response;

/**
 * A product of a category, or an RSS item the screen builds itself.
 */
public class ResultRecommendedList {

    private String productId;
    private String productname;
    private String description;
    private String image;
    private String createdOn;
    private String url;
    /**
     * Defaults to false until setIsRSS sets it.
     */
    private boolean isRSS;
    /**
     * A string flag rather than a boolean, so compare it by value with equals.
     */
    private String isFavourite;
    private String detailStatus;
    private String location;
    /**
     * Price is kept as text, so parse or format it where it is shown.
     */
    private String price;
    private String urlTypeName;
    /**
     * urlTypeId has a getter but no setter, unlike urlTypeName, so it stays null for an entry
     * built only through the setters.
     */
    private String urlTypeId;

    public String getProductId() {
        return productId;
    }

    public String getProductname() {
        return productname;
    }

    public void setProductname(String productname) {
        this.productname = productname;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isRSS() {
        return isRSS;
    }

    public void setIsRSS(boolean isRSS) {
        this.isRSS = isRSS;
    }

    public String getIsFavourite() {
        return isFavourite;
    }

    public void setIsFavourite(String isFavourite) {
        this.isFavourite = isFavourite;
    }

    public String getDetailStatus() {
        return detailStatus;
    }

    public void setDetailStatus(String detailStatus) {
        this.detailStatus = detailStatus;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getUrlTypeName() {
        return urlTypeName;
    }

    public void setUrlTypeName(String urlTypeName) {
        this.urlTypeName = urlTypeName;
    }

    public String getUrlTypeId() {
        return urlTypeId;
    }
}
