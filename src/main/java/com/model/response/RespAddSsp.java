/*
 * Only the error flag, as text, comes back after adding points.
 */
package com.model.response;

/**
 * Reply to addssp.
 */
public class RespAddSsp {

    private String error;

    public String getError() {
        return error;
    }
}
