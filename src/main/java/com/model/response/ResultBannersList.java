/*
 * One home-screen banner: its id, image, link and status, all strings, with a getter and a setter
 * for each so values can be read or replaced after the object is filled.
 */
package com.model.response;

/**
 * A banner of the home screen.
 */
public class ResultBannersList {

    private String bannerId;
    private String bannerImage;
    private String bannerUrl;
    /**
     * Kept as the raw status string; this class never interprets it.
     */
    private String status;

    public String getBannerId() {
        return bannerId;
    }

    public void setBannerId(String bannerId) {
        this.bannerId = bannerId;
    }

    public String getBannerImage() {
        return bannerImage;
    }

    public void setBannerImage(String bannerImage) {
        this.bannerImage = bannerImage;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
