/*
 * Request carrying a user id for step data. Jackson skips the field while it is null.
 */
package com.model.request;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class ReqPedometerSteps extends ReqBase {

    @JsonProperty("user_id")
    private String user_id;

    public ReqPedometerSteps(){

    }

    public ReqPedometerSteps(String mMethodName){
        super.setMethodName(mMethodName);
    }
    /**
     * Jackson maps getUser_id to the same user_id property as the annotated field. No accessor
     * here is ignored.
     */
    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
