/*
 * One element of the leaderboard reply, carrying either the info text or a ranking list. Whichever
 * field an element lacks stays null.
 */
package com.model.response;

import java.util.List;

/**
 * An element of the leaderboard reply.
 */
public class RespLeaderBoardInfo {

    private String leaderboardInfo;
    private List<LeaderboardResult> leaderboardResult;

    public String getLeaderboardInfo() {
        return leaderboardInfo;
    }

    public List<LeaderboardResult> getLeaderboardResult() {
        return leaderboardResult;
    }
}
