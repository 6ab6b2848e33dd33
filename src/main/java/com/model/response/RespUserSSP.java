package com.model.response;

/**
 * Reply to userssp: the user's totals and app state.
 */
public class RespUserSSP {

    private String error;
    private ResultUserSSP response;

    public String getError() {
        return error;
    }

    public ResultUserSSP getResponse() {
        return response;
    }
}
