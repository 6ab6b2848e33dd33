/*
 * Request body reporting a step count for a user together with a source type. The count is a
 * string, so callers format the number themselves, and any field left null is left out of the
 * JSON.
 */
package com.model.request;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class ReqAddPedometerSteps extends ReqBase {
    @JsonProperty("user_id")
    private String user_id ;

    @JsonProperty("steps")
    private String steps ;

    @JsonProperty("source_type")
    private String source_type ;

    public ReqAddPedometerSteps(){}
    public ReqAddPedometerSteps(String mMethodName) {
        super.setMethodName(mMethodName);
    }



    @JsonProperty("user_id")
    public String getUser_id() {
        return user_id;
    }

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

    public String getSource_type() {
        return source_type;
    }

    public void setSource_type(String source_type) {
        this.source_type = source_type;
    }
}
