/*
 * Product detail request carrying device type, user id and product id. Null values are left out of
 * the JSON.
 */
package com.model.request;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class ReqProductDetails extends ReqBase{

    public ReqProductDetails(){

    }

    public ReqProductDetails(String mMethodName){
        super.setMethodName(mMethodName);
    }

    /**
     * This field holds the device type because the accessors below override the base class
     * versions and read and write here.
     */
    @JsonProperty("device_type")
    private String device_type;
    @JsonProperty("user_id")
    private String user_id;
    @JsonProperty("product_id")
    private String product_id;

    @JsonProperty("user_id")
    public String getUser_id() {
        return user_id;
    }

    /**
     * The setter is ignored, but user_id is still written through the getter annotated above.
     */
    @JsonIgnore
    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    /**
     * Overrides the base getter, so the device type written out comes from this subclass field.
     */
    @Override
    public String getDevice_type() {
        return device_type;
    }

    @Override
    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }
    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

}
