/*
 * Challenge leaderboard reply: error as text and the participants as ResultLeaderBaordChallenge
 * items, kept in the order the server sends.
 */
package com.model.response;

import java.util.List;

/**
 * Reply to challengeLeaderboard: the participants, best first.
 */
public class RespLeaderBoardChallenge {

    private String error;
    private List<ResultLeaderBaordChallenge> response;

    public String getError() {
        return error;
    }

    public List<ResultLeaderBaordChallenge> getResponse() {
        return response;
    }
}
