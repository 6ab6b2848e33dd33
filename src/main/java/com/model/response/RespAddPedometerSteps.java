/*
 * Only the error flag, as text, comes back for the pedometer upload.
 */
package com.model.response;

/**
 * Reply to addpedometerdataNew.
 */
public class RespAddPedometerSteps {

    private String error;

    public String getError() {
        return error;
    }
}
