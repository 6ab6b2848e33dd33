package com.model.response;

import java.util.List;

/**
 * Reply to listcategory: product or service categories.
 */
public class RespRecommendServices {

    private String error;
    private List<ResultRecommendServices> response;

    public String getError() {
        return error;
    }

    public List<ResultRecommendServices> getResponse() {
        return response;
    }
}
