package com.model.response;

import java.util.List;

/**
 * Reply to productlistnew: the products of a category.
 */
public class RespRecommendedList {

    private String error;
    private List<ResultRecommendedList> response;

    public String getError() {
        return error;
    }

    public List<ResultRecommendedList> getResponse() {
        return response;
    }
}
