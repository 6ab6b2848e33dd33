/*
 * Reply holding the error flag as text and the list of activity types as ResultActivityList items.
 */
package com.model.response;

import java.util.List;

/**
 * Reply to listactivitytypes.
 */
public class RespActivityList {

    private String error;
    private List<ResultActivityList> response;

    public String getError() {
        return error;
    }

    public List<ResultActivityList> getResponse() {
        return response;
    }
}
