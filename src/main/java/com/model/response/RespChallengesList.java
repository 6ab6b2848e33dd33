/*
 * Challenge-list reply: the error flag as text and the challenges as ResultChallengeList items,
 * null if the key is missing.
 */
package com.model.response;

import java.util.List;

/**
 * Reply to listChallenge.
 */
public class RespChallengesList {

    private String error;
    private List<ResultChallengeList> response;

    public String getError() {
        return error;
    }

    public List<ResultChallengeList> getResponse() {
        return response;
    }
}
