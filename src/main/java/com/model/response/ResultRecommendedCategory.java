/*
 * One product category: an id and a name, both read-only strings.
 */
package com.model.response;

/**
 * A product category.
 */
public class ResultRecommendedCategory {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
