/*
 * Request that holds a user id in a public annotated field. Jackson omits the field while it is
 * null.
 */
package com.model.request;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class ReqGetSettings extends ReqBase {
    @JsonProperty("user_id")
    public String user_id;

    /**
     * This is the only constructor, so every instance must be given a method name, which goes to
     * the base setter.
     */
    public ReqGetSettings(String mMethodName){
        super.setMethodName(mMethodName);
    }

    @JsonIgnore
    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
