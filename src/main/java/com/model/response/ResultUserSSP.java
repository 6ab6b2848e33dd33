/*
 * The user's current totals (calories, distance with its unit, ssp), the last sync time, the
 * connected app and its URL, the latest app version and a popup key and text. Every field is a
 * read-only string, so totals and the version must be parsed before any comparison.
 */
package com.model.response;

/**
 * The user's totals, connected app and latest app version.
 */
public class ResultUserSSP {

    private String caloriesNew;
    private String distanceNew;
    private String distanceUnit;
    private String lastSyncTime;
    private String ssp;
    private String connectedApp;
    private String appUrl;
    private String appVersion;
    private String popupKey;
    private String popupText;

    public String getCaloriesNew() {
        return caloriesNew;
    }

    public String getDistanceNew() {
        return distanceNew;
    }

    public String getDistanceUnit() {
        return distanceUnit;
    }

    public String getLastSyncTime() {
        return lastSyncTime;
    }

    public String getSsp() {
        return ssp;
    }

    public String getConnectedApp() {
        return connectedApp;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getPopupKey() {
        return popupKey;
    }

    public String getPopupText() {
        return popupText;
    }
}
