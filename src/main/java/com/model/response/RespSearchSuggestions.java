/*
 * Holds the reply to a global search: an error string and the list of ResultSearchSuggestion
 * entries.
 */
package com.model.response;

import java.util.List;

/**
 * Reply to globalsearchsuggestion.
 */
public class RespSearchSuggestions {

    private String error;
    private List<ResultSearchSuggestion> response;

    public String getError() {
        return error;
    }

    public List<ResultSearchSuggestion> getResponse() {
        return response;
    }
}
