package com.model.response;

/**
 * Reply to favouritecount: the number of favourites, as text.
 */
public class RespFavCount {

    private String error;
    private String response;

    public String getError() {
        return error;
    }

    public String getResponse() {
        return response;
    }
}
