/*
 * One search suggestion: three key strings, a type and a result type, all read-only strings with
 * no logic of their own.
 */
package com.model.response;

/**
 * A search suggestion.
 */
public class ResultSearchSuggestion {

    private String key1;
    private String key2;
    private String key3;
    private String type;
    private String resultType;

    public String getKey1() {
        return key1;
    }

    public String getKey2() {
        return key2;
    }

    public String getKey3() {
        return key3;
    }

    public String getType() {
        return type;
    }

    public String getResultType() {
        return resultType;
    }
}
