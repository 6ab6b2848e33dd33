package com.model.response;

import java.util.List;

/**
 * Reply to couponlist: the coupons of a category.
 */
public class RespCuponList {

    private String error;
    private List<ResultCuponList> response;

    public String getError() {
        return error;
    }

    public List<ResultCuponList> getResponse() {
        return response;
    }
}
