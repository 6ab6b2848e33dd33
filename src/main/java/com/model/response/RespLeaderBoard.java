package com.model.response;

import java.util.List;

/**
 * Reply to leaderboard: the info text first, then the ranking.
 */
public class RespLeaderBoard {

    private String error;
    private List<RespLeaderBoardInfo> response;

    public String getError() {
        return error;
    }

    public List<RespLeaderBoardInfo> getResponse() {
        return response;
    }
}
