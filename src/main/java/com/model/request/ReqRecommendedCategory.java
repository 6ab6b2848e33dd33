/*
 * Recommended category request carrying a user id, a device type and an all value. Any of them
 * that is null is dropped from the JSON.
 */
package com.model.request;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class ReqRecommendedCategory extends ReqBase{

    public ReqRecommendedCategory(){

    }

    public ReqRecommendedCategory(String mMethodName){
        super.setMethodName(mMethodName);
    }

    @JsonProperty("user_id")
    private String user_id;
    @JsonProperty("device_type")
    private String device_type;
    /**
     * Overrides the base getter, so the device type is read from this class's own field.
     */
    @Override
    public String getDevice_type() {
        return device_type;
    }
    /**
     * Held as a String and sent under the key all. It has ordinary accessors, so Jackson reads and
     * writes it in the usual way.
     */
    @JsonProperty("all")
    private String all;

    @Override
    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }
    @JsonProperty("user_id")
    public String getUser_id() {
        return user_id;
    }

    /**
     * Only the setter is ignored. The annotated getter keeps user_id in the output.
     */
    @JsonIgnore
    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
    public String getAll() {
        return all;
    }

    public void setAll(String all) {
        this.all = all;
    }

}
