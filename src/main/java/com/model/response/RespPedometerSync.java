package com.model.response;

/**
 * Reply to a pedometer sync.
 */
public class RespPedometerSync {

    private String error;

    public String getError() {
        return error;
    }
}
