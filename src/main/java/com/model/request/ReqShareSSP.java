/*
 * Share request carrying a param string and a user id. Each is left out of the JSON while null.
 */
package com.model.request;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class ReqShareSSP extends ReqBase{

    public ReqShareSSP(){

    }

    public ReqShareSSP(String mMethodName){
        super.setMethodName(mMethodName);
    }

    /**
     * The value is sent under the key param as given, with no parsing in this class.
     */
    @JsonProperty("param")
    private String param;
    @JsonProperty("user_id")
    private String user_id;

    @JsonProperty("user_id")
    public String getUser_id() {
        return user_id;
    }

    /**
     * Only the setter is ignored, so the annotated getter keeps user_id in the output.
     */
    @JsonIgnore
    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

}
