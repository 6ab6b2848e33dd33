package com.bridetra;

/**
 * Request settings shared by the network calls.
 */
public class Rest {

    /**
     * HTTP methods; NetworkCall takes the name (toString) and recognises put, post and get.
     */
    public enum MethodType {
        GET, POST, PUT
    }
}
