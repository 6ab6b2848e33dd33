/*
 * Holds the reply to updateappversion, which carries only an error string.
 */
package com.model.response;

/**
 * Reply to updateappversion.
 */
public class RespUpdateVersion {

    private String error;

    public String getError() {
        return error;
    }
}
