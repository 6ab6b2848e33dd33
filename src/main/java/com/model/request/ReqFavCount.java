/*
 * Request body for a user's favourite count. It overrides toString and the ReqBase method-name, os
 * and app-version accessors only to call the superclass, so it behaves like ReqBase plus user_id.
 */
package com.model.request;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class ReqFavCount extends  ReqBase{

    @JsonProperty("user_id")
    private String user_id ;

    @Override
    public String toString() {
        return super.toString();
    }

    /**
     * Jackson inherits annotations from overridden methods, so this override still writes to
     * service, and setMethodName is still ignored when reading.
     */
    @Override
    public String getMethodName() {
        return super.getMethodName();
    }

    @Override
    public void setMethodName(String mMethodName) {
        super.setMethodName(mMethodName);
    }

    @Override
    public String getOs() {
        return super.getOs();
    }

    @Override
    public void setOs(String os) {
        super.setOs(os);
    }

    @Override
    public String getApp_ver() {
        return super.getApp_ver();
    }

    @Override
    public void setApp_ver(String app_ver) {
        super.setApp_ver(app_ver);
    }

    public ReqFavCount(){}
    public ReqFavCount(String mMethodName) {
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
}
