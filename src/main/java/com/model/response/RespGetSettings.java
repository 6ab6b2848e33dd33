/*
 * Wraps one ResultConnectSettings object directly, with no error field, unlike the savesettings
 * replies.
 */
package com.model.response;

/**
 * Reply to showsettings.
 */
public class RespGetSettings {

    private ResultConnectSettings response;

    public ResultConnectSettings getResponse() {
        return response;
    }
}
