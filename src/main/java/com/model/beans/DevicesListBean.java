/*
 * Describes one connectable device or app entry: display name, logo and description, store and
 * download links, the sync, unsync and refresh addresses, and its connection state. Apart from the
 * selection flag, every value is a string passed through its getter and setter unchanged.
 */
package com.model.beans;

public class DevicesListBean {

    private String name;
    private String logo_url;
    private String description;
    private String app_store_url;
    private String sync_url;
    private String unsync_url;
    private String refresh_url;
    private String download_link;
    /**
     * This is the only non-string field. As a primitive it starts false, while every other field
     * starts null until it is set.
     */
    private boolean isSelected;
    private String source;
    /**
     * Connection state lives in two string fields, is_connected and isCurrentConnected. Each has
     * its own accessors and is written independently, so setting one never updates the other.
     */
    private String is_connected;
    private String isCurrentConnected;

    /**
     * Uses the boolean accessor form isSelected/setSelected, so bean tools see this as a property
     * named selected.
     */
    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSync_url() {
        return sync_url;
    }

    public void setSync_url(String sync_url) {
        this.sync_url = sync_url;
    }

    public String getUnsync_url() {
        return unsync_url;
    }

    public void setUnsync_url(String unsync_url) {
        this.unsync_url = unsync_url;
    }

    public String getRefresh_url() {
        return refresh_url;
    }

    public void setRefresh_url(String refresh_url) {
        this.refresh_url = refresh_url;
    }

    public String getDownload_link(String s) {
        return download_link;
    }

    public void setDownload_link(String download_link) {
        this.download_link = download_link;
    }

    public String getApp_store_url() {
        return app_store_url;
    }

    public void setApp_store_url(String app_store_url) {
        this.app_store_url = app_store_url;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIs_connected() {
        return is_connected;
    }

    public void setIs_connected(String is_connected) {
        this.is_connected = is_connected;
    }

    public String getLogo_url() {
        return logo_url;
    }

    public void setLogo_url(String logo_url) {
        this.logo_url = logo_url;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getIsCurrentConnected() {
        return isCurrentConnected;
    }

    public void setIsCurrentConnected(String isCurrentConnected) {
        this.isCurrentConnected = isCurrentConnected;
    }
}
