/*
 * Login reply. It holds error, message and an errors list as text, plus the user as ResultSignUp,
 * read from the first list element.
 */
package com.model.response;

import java.util.List;

/**
 * Reply to login: the user as the first element.
 */
public class RespLogin {

    private String error;
    private String message;
    private List<String> errors;
    private List<ResultSignUp> response;

    public String getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    public List<String> getErrors() {
        return errors;
    }

    public List<ResultSignUp> getResponse() {
        return response;
    }
}
