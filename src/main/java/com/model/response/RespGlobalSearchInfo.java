package com.model.response;

/**
 * Reply to searchinfo: whether the text finds a "product" or a "coupon".
 */
public class RespGlobalSearchInfo {

    private String error;
    private Info response;

    public String getError() {
        return error;
    }

    public Info getResponse() {
        return response;
    }

    public static class Info {

        private String result;

        public String getResult() {
            return result;
        }
    }
}
