/*
 * Sync request carrying a step value and a user id. Each is omitted from the JSON while null.
 */
package com.model.request;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class ReqPedometerSync extends ReqBase {

    public ReqPedometerSync(){

    }

    public ReqPedometerSync(String mMethodName){
        super.setMethodName(mMethodName);
    }

    /**
     * Steps are held as a String, so a numeric count has to be turned into text before setSteps.
     * The value is then written as a JSON string, not a number.
     */
    @JsonProperty("steps")
    private String steps;
    @JsonProperty("user_id")
    private String user_id;

    @JsonProperty("user_id")
    public String getUser_id() {
        return user_id;
    }

    /**
     * Only the setter is ignored. The annotated getter still puts user_id into the serialized
     * body.
     */
    @JsonIgnore
    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getSteps() {
        return steps;
    }

    public void setSteps(String steps) {
        this.steps = steps;
    }
}
