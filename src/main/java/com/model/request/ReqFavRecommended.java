/*
 * Request body with just a user_id, set through setUserID. Its only constructor takes the service
 * name, so each instance carries one from the start.
 */
package com.model.request;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class ReqFavRecommended extends ReqBase {

    @JsonProperty("user_id")
    public String user_id ;

    public ReqFavRecommended(String mMethodName) {
        super.setMethodName(mMethodName);
    }

    public void setUserID(String userId) {
        this.user_id=userId;
    }
}
