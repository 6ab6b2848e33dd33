/*
 * Request body for a user's coupon list with a cat_id value. Both values are strings, and either
 * one is omitted from the JSON while null.
 */
package com.model.request;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class ReqCuponList extends  ReqBase{

    @JsonProperty("user_id")
    private String user_id ;

    /**
     * cat_id has plain accessors, unlike user_id, whose setter Jackson skips.
     */
    @JsonProperty("cat_id")
    private String cat_id ;



    public ReqCuponList(){}
    public ReqCuponList(String mMethodName) {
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

    public String getCat_id() {
        return cat_id;
    }

    public void setCat_id(String cat_id) {
        this.cat_id = cat_id;
    }
}
