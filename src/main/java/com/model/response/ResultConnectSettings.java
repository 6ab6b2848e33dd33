/*
 * The user's settings as the server returns them: the connected app and its URL, the distance unit
 * and the notification setting, all read-only strings.
 */
package com.model.response;

/**
 * The user's settings.
 */
public class ResultConnectSettings {

    private String connectedApp;
    private String connectedAppUrl;
    private String distanceUnit;
    private String notification;

    public String getConnectedApp() {
        return connectedApp;
    }

    public String getConnectedAppUrl() {
        return connectedAppUrl;
    }

    public String getDistanceUnit() {
        return distanceUnit;
    }

    public String getNotification() {
        return notification;
    }
}
