/*
 * Create-challenge reply: error as text plus an errors list of messages, null when the reply has
 * none.
 */
package com.model.response;

import java.util.List;

/**
 * Reply to the create-challenge upload.
 */
public class RespCreateChallenge {

    private String error;
    private List<String> errors;

    public String getError() {
        return error;
    }

    public List<String> getErrors() {
        return errors;
    }
}
