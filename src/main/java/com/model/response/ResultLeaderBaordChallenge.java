/*
 * One leaderboard row: the participant's name, points, unit and image.
 */
package com.model.response;

/**
 * A participant in a challenge's leaderboard; the screen sets the rank.
 */
public class ResultLeaderBaordChallenge {

    private String name;
    private String leadPoints;
    private String unit;
    private String image;
    /**
     * Defaults to 0 until setRank is called; it is the only field here with a setter.
     */
    private int rank;

    public String getName() {
        return name;
    }

    public String getLeadPoints() {
        return leadPoints;
    }

    public String getUnit() {
        return unit;
    }

    public String getImage() {
        return image;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }
}
