package com.model.beans;

/**
 * A recommendation category: its server id and name.
 */
public final class CategoryModel {

    private String catId;
    private String catName;

    public String getCatId() {
        return catId;
    }

    public void setCatId(String catId) {
        this.catId = catId;
    }

    public void setCatName(String catName) {
        this.catName = catName;
    }
}
