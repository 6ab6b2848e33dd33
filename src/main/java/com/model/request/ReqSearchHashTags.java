/*
 * Hashtag search request carrying a key and a user id. Each is omitted from the JSON while null.
 */
package com.model.request;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class ReqSearchHashTags extends ReqBase{

    public ReqSearchHashTags(){

    }

    public ReqSearchHashTags(String mMethodName){
        super.setMethodName(mMethodName);
    }

    /**
     * The search key is serialized under the key key. It has ordinary accessors, so nothing about
     * it is ignored.
     */
    @JsonProperty("key")
    private String key;
    @JsonProperty("user_id")
    private String user_id;

    @JsonProperty("user_id")
    public String getUser_id() {
        return user_id;
    }

    /**
     * Only the setter is ignored. The annotated getter still writes user_id.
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
