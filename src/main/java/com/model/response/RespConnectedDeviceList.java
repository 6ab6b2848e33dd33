/*
 * Reply listing connectable apps. It holds error as text and a list of Device entries, each
 * describing one app with its links and connection state.
 */
package com.model.response;

import java.util.List;

/**
 * Reply to fdl_new: the apps the user can connect.
 */
public class RespConnectedDeviceList {

    private String error;
    private List<Device> response;

    public String getError() {
        return error;
    }

    public List<Device> getResponse() {
        return response;
    }

    /**
     * One connectable app. Every value is a string, including the flags isConnected and
     * isCurrentConnected, so callers compare text rather than booleans.
     */
    public static class Device {

        private String name;
        /**
         * appStoreUrl and downloadLink are kept side by side, and which one to open is left to the
         * screen.
         */
        private String appStoreUrl;
        private String description;
        private String downloadLink;
        private String isConnected;
        private String logoUrl;
        /**
         * refreshUrl, syncUrl and unsyncUrl are separate links for each app, taken as the server
         * sends them. None of them is built on the client in this class.
         */
        private String refreshUrl;
        private String source;
        private String syncUrl;
        private String unsyncUrl;
        private String isCurrentConnected;

        public String getName() {
            return name;
        }

        public String getAppStoreUrl() {
            return appStoreUrl;
        }

        public String getDescription() {
            return description;
        }

        public String getDownloadLink() {
            return downloadLink;
        }

        public String getIsConnected() {
            return isConnected;
        }

        public String getLogoUrl() {
            return logoUrl;
        }

        public String getRefreshUrl() {
            return refreshUrl;
        }

        public String getSource() {
            return source;
        }

        public String getSyncUrl() {
            return syncUrl;
        }

        public String getUnsyncUrl() {
            return unsyncUrl;
        }

        public String getIsCurrentConnected() {
            return isCurrentConnected;
        }
    }
}
