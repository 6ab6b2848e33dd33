/*
 * Join reply: the error flag and a message text, both strings, for the user.
 */
package com.model.response;

/**
 * Reply to saveChallengeParticipant.
 */
public class RespJoinChallenge {

    private String error;
    private String message;

    public String getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }
}
