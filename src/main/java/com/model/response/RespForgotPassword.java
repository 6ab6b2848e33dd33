/*
 * Forgot-password reply: the error flag as text plus an errors list of messages for the user.
 */
package com.model.response;

import java.util.List;

/**
 * Reply to forgotpassword.
 */
public class RespForgotPassword {

    private String error;
    private List<String> errors;

    public String getError() {
        return error;
    }

    public List<String> getErrors() {
        return errors;
    }
}
