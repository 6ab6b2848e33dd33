/*
 * Request that carries a challenge id, which is dropped from the JSON while null.
 */
package com.model.request;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class ReqLeaderBoardChallenge extends ReqBase{

    public ReqLeaderBoardChallenge(){

    }

    public ReqLeaderBoardChallenge(String mMethodName){
        super.setMethodName(mMethodName);
    }

    /**
     * Unlike the user_id fields in sibling requests, this property has ordinary accessors with no
     * ignore marker.
     */
    @JsonProperty("challenge_id")
    private String challenge_id;

    public String getChallenge_id() {
        return challenge_id;
    }

    public void setChallenge_id(String challenge_id) {
        this.challenge_id = challenge_id;
    }
}
