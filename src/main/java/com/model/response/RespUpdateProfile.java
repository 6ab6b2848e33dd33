/*
 * Holds the reply to updateuser: an error string, a list of error messages and the saved profile
 * as ResultUpdateProfile.
 */
package com.model.response;

import java.util.List;

/**
 * Reply to updateuser: the saved profile.
 */
public class RespUpdateProfile {

    private String error;
    private List<String> errors;
    private ResultUpdateProfile response;

    public String getError() {
        return error;
    }

    public List<String> getErrors() {
        return errors;
    }

    public ResultUpdateProfile getResponse() {
        return response;
    }
}
