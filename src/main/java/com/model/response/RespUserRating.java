package com.model.response;

/**
 * Reply to getuserrating: the user's rating of the product.
 */
public class RespUserRating {

    private String error;
    private Rating response;

    public String getError() {
        return error;
    }

    public Rating getResponse() {
        return response;
    }

    public static class Rating {

        private String userRating;

        public String getUserRating() {
            return userRating;
        }
    }
}
