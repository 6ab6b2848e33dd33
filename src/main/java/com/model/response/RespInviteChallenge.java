package com.model.response;

/**
 * Reply to invitechallengetext: the invite template.
 */
public class RespInviteChallenge {

    private String error;
    private String message;

    public String getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }
}
