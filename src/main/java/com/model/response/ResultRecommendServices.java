/*
 * One home-screen category with id, name, type and image URL, each a string with a getter and a
 * setter, so entries can be built or edited in code as well as read.
 */
package com.model.response;

/**
 * A product or service category of the home screen.
 */
public class ResultRecommendServices {

    private String id;
    private String name;
    private String type;
    private String imageUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
