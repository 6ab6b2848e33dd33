/*
 * Request for recommended services, carrying a user id and a type string. Both are omitted from
 * the JSON while null.
 */
package com.model.request;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class ReqRecommendServices extends ReqBase{

    public ReqRecommendServices(){

    }

    public ReqRecommendServices(String mMethodName){
        super.setMethodName(mMethodName);
    }

    @JsonProperty("user_id")
    private String user_id;
    /**
     * Stored and sent as free text, with no check on its value in this class.
     */
    @JsonProperty("type")
    private String type;

    @JsonProperty("user_id")
    public String getUser_id() {
        return user_id;
    }

    /**
     * Only the setter is marked ignored, so the annotated getter still outputs user_id.
     */
    @JsonIgnore
    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

}
