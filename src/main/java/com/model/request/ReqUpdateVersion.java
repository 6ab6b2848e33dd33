/*
 * Version update request carrying a user id and an app version string. Null values are omitted
 * from the JSON.
 */
package com.model.request;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class ReqUpdateVersion extends ReqBase{

    public ReqUpdateVersion(){

    }

    public ReqUpdateVersion(String mMethodName){
        super.setMethodName(mMethodName);
    }
    @JsonProperty("user_id")
    private String user_id;

    /**
     * The version is kept as text and sent as a JSON string. This class does not parse it or check
     * its format.
     */
    @JsonProperty("app_version")
    private String app_version;

    @JsonProperty("user_id")
    public String getUser_id() {
        return user_id;
    }

    /**
     * Only the setter is ignored, so user_id is still serialized through the annotated getter.
     */
    @JsonIgnore
    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
    public String getApp_version() {
        return app_version;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

}
