/*
 * Favourites reply: the error flag as text and the favourite items as ResultFavouriteList entries.
 */
package com.model.response;

import java.util.List;

/**
 * Reply to showfavorites.
 */
public class RespFavouriteList {

    private String error;
    private List<ResultFavouriteList> response;

    public String getError() {
        return error;
    }

    public List<ResultFavouriteList> getResponse() {
        return response;
    }
}
