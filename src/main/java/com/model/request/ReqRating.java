/*
 * Request body for rating a product. The constructor sets the server method name, the setters fill
 * user, product and rating, and null fields are left out of the JSON.
 */
package com.model.request;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The user's rating of a product.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ReqRating extends ReqBase {

    public ReqRating(String mMethodName) {
        super.setMethodName(mMethodName);
    }

    @JsonProperty("user_id")
    private String user_id;
    @JsonProperty("product_id")
    private String product_id;
    /**
     * The rating travels as a string, so a numeric score such as 4 is sent as "4".
     */
    @JsonProperty("rating")
    private String rating;

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }
}
