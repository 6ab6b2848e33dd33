package com.model.response;

import java.util.List;

/**
 * Reply to saveuser: the new (or existing) user as the first element.
 */
public class RespSignUp {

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
