/*
 * Request body for one challenge's details as seen by a user, naming both challenge_id and
 * user_id. Fields left null are omitted from the JSON.
 */
package com.model.request;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class ReqChallengesDetails extends ReqBase {
    @JsonProperty("user_id")
    private String user_id ;

    @JsonProperty("challenge_id")
    private String challenge_id ;

    public ReqChallengesDetails(){}
    public ReqChallengesDetails(String mMethodName) {
        super.setMethodName(mMethodName);
    }



    @JsonProperty("user_id")
    public String getUser_id() {
        return user_id;
    }

    /**
     * Jackson skips this setter when reading JSON, while the annotated getter still writes
     * user_id.
     */
    @JsonIgnore
    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getChallenge_id() {
        return challenge_id;
    }

    public void setChallenge_id(String challenge_id) {
        this.challenge_id = challenge_id;
    }
}
