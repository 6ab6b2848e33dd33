/*
 * Search request with a key and a user id, each left out of the JSON while null. The key has a
 * plain getter and setter. For user_id, the setter is marked ignored and the annotated getter
 * keeps the value in the output.
 */
package com.model.request;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class ReqGlobalSearchInfo extends ReqBase{

    public ReqGlobalSearchInfo(){

    }

    /**
     * Passes the method name to the base class and leaves both search fields null until their
     * setters are called.
     */
    public ReqGlobalSearchInfo(String mMethodName){
        super.setMethodName(mMethodName);
    }

    @JsonProperty("key")
    private String key;
    @JsonProperty("user_id")
    private String user_id;

    @JsonProperty("user_id")
    public String getUser_id() {
        return user_id;
    }

    /**
     * Ignoring only the setter leaves user_id serialized through the getter annotated above.
     */
    @JsonIgnore
    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

}
