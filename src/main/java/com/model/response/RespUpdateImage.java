/*
 * Holds the reply to a profile photo upload: an error string, a message, a list of errors and a
 * nested Image with the photo's address.
 */
package com.model.response;

import java.util.List;

/**
 * Reply to the photo upload: where the photo is now served.
 */
public class RespUpdateImage {

    private String error;
    private String message;
    private List<String> errors;
    private Image response;

    public String getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    public List<String> getErrors() {
        return errors;
    }

    /**
     * Nothing in this class assigns response, so it is null when the reply had none; check it
     * before calling getUserImage.
     */
    public Image getResponse() {
        return response;
    }

    public static class Image {

        private String userImage;

        public String getUserImage() {
            return userImage;
        }
    }
}
