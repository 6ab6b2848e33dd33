/*
 * Holds the reply listing coupon categories: an error string and ResultReedemSweatSweet entries
 * with name, image and category id.
 */
package com.model.response;

import java.util.List;

/**
 * Reply to catlist: the coupon categories.
 */
public class RespReedemSweatSweet {

    private String error;
    private List<ResultReedemSweatSweet> response;

    public String getError() {
        return error;
    }

    public List<ResultReedemSweatSweet> getResponse() {
        return response;
    }
}
