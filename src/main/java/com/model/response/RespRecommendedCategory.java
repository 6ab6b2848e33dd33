/*
 * Holds the reply listing product categories: an error string and the list of
 * ResultRecommendedCategory entries, each an id and a name.
 */
package com.model.response;

import java.util.List;

/**
 * Reply to productcategorylist.
 */
public class RespRecommendedCategory {

    private String error;
    private List<ResultRecommendedCategory> response;

    public String getError() {
        return error;
    }

    public List<ResultRecommendedCategory> getResponse() {
        return response;
    }
}
