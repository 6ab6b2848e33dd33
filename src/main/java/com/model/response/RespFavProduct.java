/*
 * Only the error flag, as a string, comes back when favouriting a product.
 */
package com.model.response;

/**
 * Reply to favoriteproduct.
 */
public class RespFavProduct {

    private String error;

    public String getError() {
        return error;
    }
}
