/*
 * Request for a recommended list, keyed by user id and category id. Fields still null are left out
 * of the JSON.
 */
package com.model.request;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class ReqRecommendedList extends ReqBase {

    public ReqRecommendedList(){

    }

    public ReqRecommendedList(String mMethodName){
        super.setMethodName(mMethodName);
    }

    @JsonProperty("user_id")
    private String user_id;
    /**
     * This field is serialized as category_id through its field annotation and the matching getter
     * name.
     */
    @JsonProperty("category_id")
    private String category_id;

    @JsonProperty("user_id")
    public String getUser_id() {
        return user_id;
    }

    /**
     * The ignore marker sits only on the setter, so user_id is still written through the annotated
     * getter.
     */
    @JsonIgnore
    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

}
