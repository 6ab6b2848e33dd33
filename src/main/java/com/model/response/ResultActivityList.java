package com.model.response;

/**
 * A kind of activity a challenge can count.
 */
public class ResultActivityList {

    private String activityId;
    private String activityType;

    public String getActivityId() {
        return activityId;
    }

    public String getActivityType() {
        return activityType;
    }
}
