/*
 * Holds only the list of favourite recommended products. This reply class reads no error field.
 */
package com.model.response;

import java.util.List;

/**
 * Reply to showfavoriteproducts.
 */
public class RespFavRecommended {

    private List<ResultFavRecommendedList> response;

    public List<ResultFavRecommendedList> getResponse() {
        return response;
    }
}
