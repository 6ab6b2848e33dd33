/*
 * Holds the reply to a product rating: an error string and a nested Rating that carries the
 * message to show the user.
 */
package com.model.response;

/**
 * Reply to rateproduct.
 */
public class RespRating {

    private String error;
    private Rating response;

    public String getError() {
        return error;
    }

    public Rating getResponse() {
        return response;
    }

    public static class Rating {

        private String userMessage;

        public String getUserMessage() {
            return userMessage;
        }
    }
}
