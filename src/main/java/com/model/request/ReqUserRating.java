/*
 * Rating request carrying a user id and a product id. Each is dropped from the JSON while null.
 */
package com.model.request;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class ReqUserRating extends ReqBase {

    public ReqUserRating(){

    }

    public ReqUserRating(String mMethodName){
        super.setMethodName(mMethodName);
    }

    @JsonProperty("user_id")
    private String user_id;
    /**
     * This field has ordinary accessors, so Jackson writes it as product_id.
     */
    @JsonProperty("product_id")
    private String product_id;

    @JsonProperty("user_id")
    public String getUser_id() {
        return user_id;
    }

    /**
     * The setter is ignored, while the annotated getter keeps user_id in the serialized body.
     */
    @JsonIgnore
    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

}
