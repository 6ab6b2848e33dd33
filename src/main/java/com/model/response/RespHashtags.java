/*
 * Hashtag search reply. It holds error as text and a wrapper with only a product list, reusing the
 * ProductArr type of the global search.
 */
package com.model.response;

import java.util.List;

/**
 * Reply to searchhashtag: the products with the tag.
 */
public class RespHashtags {

    private String error;
    private Found response;

    public String getError() {
        return error;
    }

    public Found getResponse() {
        return response;
    }

    public static class Found {

        private List<ProductArr> productArr;

        public List<ProductArr> getProductArr() {
            return productArr;
        }
    }
}
