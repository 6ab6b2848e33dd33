/*
 * Request body marking a product's favourite status for a user. The no-argument constructor sets
 * the service name to favoriteproduct, while the other lets the caller choose it.
 */
package com.model.request;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class ReqFavProduct extends ReqBase{

    /**
     * Public fields, also set through the setters below; Jackson reads and writes the fields.
     */
    @JsonProperty("user_id")
    public String user_id;

    @JsonProperty("product_id")
    public String product_id;

    /**
     * status is sent as given. With NON_NULL on the class, leaving it unset drops it from the
     * JSON.
     */
    @JsonProperty("status")
    public String status;

    public ReqFavProduct(){
        super.setMethodName("favoriteproduct");
    }
    public ReqFavProduct(String mMethodName) {
        super.setMethodName(mMethodName);
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
