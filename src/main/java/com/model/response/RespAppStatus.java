package com.model.response;

/**
 * Reply to getappstatus: error "true" while the app is not connected.
 */
public class RespAppStatus {

    private String error;

    public String getError() {
        return error;
    }
}
