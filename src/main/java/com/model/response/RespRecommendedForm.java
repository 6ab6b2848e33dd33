/*
 * Holds the reply to a recommended-product upload: one error string plus a list of error messages.
 */
package com.model.response;

import java.util.List;

/**
 * Reply to the recommend-a-product upload.
 */
public class RespRecommendedForm {

    private String error;
    private List<String> errors;

    public String getError() {
        return error;
    }

    public List<String> getErrors() {
        return errors;
    }
}
