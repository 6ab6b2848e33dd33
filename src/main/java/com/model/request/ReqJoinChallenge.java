/*
 * Request body for joining a challenge. The constructor passes the server method name to the base
 * class, and the three setters fill the JSON keys. Any key left unset stays null and is left out
 * of the output.
 */
package com.model.request;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Joins a challenge; a private one also needs the invited e-mail.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ReqJoinChallenge extends ReqBase {

    public ReqJoinChallenge(String mMethodName) {
        super.setMethodName(mMethodName);
    }

    @JsonProperty("challenge_participant_user_id")
    private String challenge_participant_user_id;
    @JsonProperty("challenge_id")
    private String challenge_id;
    /**
     * Serialized under the key emailId, unlike the snake_case keys above. Leave it null when no
     * e-mail is needed and the key is not sent.
     */
    @JsonProperty("emailId")
    private String emailId;

    public void setChallenge_participant_user_id(String challenge_participant_user_id) {
        this.challenge_participant_user_id = challenge_participant_user_id;
    }

    public void setChallenge_id(String challenge_id) {
        this.challenge_id = challenge_id;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }
}
