/*
 * One leaderboard row as read from the reply: name, the ssp value as text and the picture link,
 * with getters only.
 */
package com.model.response;

/**
 * A user in the global leaderboard.
 */
public class LeaderboardResult {

    private String name;
    private String ssp;
    private String profilePic;

    public String getName() {
        return name;
    }

    public String getSsp() {
        return ssp;
    }

    public String getProfilePic() {
        return profilePic;
    }
}
