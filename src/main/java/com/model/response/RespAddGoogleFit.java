/*
 * Carries only the error flag, as a string, for the Google Fit upload.
 */
package com.model.response;

/**
 * Reply to addgooglefitdata.
 */
public class RespAddGoogleFit {

    private String error;

    public String getError() {
        return error;
    }
}
