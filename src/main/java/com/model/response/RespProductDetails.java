/*
 * Product-details reply. It holds error as text and a list of Details, each grouping the product,
 * its address, operating time, profession, tags and a user into separate nested objects. Every
 * leaf value is a string, and nothing in these classes sets a field, so any group or value the
 * reply lacks stays null.
 */
package com.model.response;

import java.util.List;

/**
 * Reply to productdetails.
 */
public class RespProductDetails {

    private String error;
    private List<Details> response;

    public String getError() {
        return error;
    }

    public List<Details> getResponse() {
        return response;
    }

    /**
     * Each group is its own object, so a screen must null-check the group before reading its
     * values, for example before calling getAddressDetails().getContact().
     */
    public static class Details {

        private Product productDetails;
        private Address addressDetails;
        private Operating operatingDetails;
        private Profession professionDetails;
        private Tags tagDetails;
        private User userDetails;

        public Product getProductDetails() {
            return productDetails;
        }

        public Address getAddressDetails() {
            return addressDetails;
        }

        public Operating getOperatingDetails() {
            return operatingDetails;
        }

        public Profession getProfessionDetails() {
            return professionDetails;
        }

        public Tags getTagDetails() {
            return tagDetails;
        }

        public User getUserDetails() {
            return userDetails;
        }
    }

    /**
     * Core product data. ratings, priceUnit and isFavourite are strings, so numeric or boolean use
     * needs parsing by the caller.
     */
    public static class Product {

        private String image;
        private String productname;
        private String description;
        private String deals;
        private String isFavourite;
        private String location;
        private String priceUnit;
        private String ratings;
        private String url;
        /**
         * urlTypeId and urlTypeName describe the url above as the server labels it.
         */
        private String urlTypeId;
        private String urlTypeName;

        public String getImage() {
            return image;
        }

        public String getProductname() {
            return productname;
        }

        public String getDescription() {
            return description;
        }

        public String getDeals() {
            return deals;
        }

        public String getIsFavourite() {
            return isFavourite;
        }

        public String getLocation() {
            return location;
        }

        public String getPriceUnit() {
            return priceUnit;
        }

        public String getRatings() {
            return ratings;
        }

        public String getUrl() {
            return url;
        }

        public String getUrlTypeId() {
            return urlTypeId;
        }

        public String getUrlTypeName() {
            return urlTypeName;
        }
    }

    /**
     * Contact data of the product, with fbPage and website held as link text.
     */
    public static class Address {

        private String address;
        private String contact;
        private String fbPage;
        private String website;

        public String getAddress() {
            return address;
        }

        public String getContact() {
            return contact;
        }

        public String getFbPage() {
            return fbPage;
        }

        public String getWebsite() {
            return website;
        }
    }

    /**
     * Wraps one operatingTime string, because the reply nests it in its own object.
     */
    public static class Operating {

        private String operatingTime;

        public String getOperatingTime() {
            return operatingTime;
        }
    }

    /**
     * Single-value wrapper for the profession text, mirroring the nesting of the reply.
     */
    public static class Profession {

        private String profession;

        public String getProfession() {
            return profession;
        }
    }

    /**
     * tags arrive as one string, not a list, and any splitting is left to the caller.
     */
    public static class Tags {

        private String tags;

        public String getTags() {
            return tags;
        }
    }

    /**
     * The user attached to the product. createdOn is text, so any date use needs parsing.
     */
    public static class User {

        private String name;
        private String email;
        private String createdOn;
        private String userImage;

        public String getName() {
            return name;
        }

        public String getEmail() {
            return email;
        }

        public String getCreatedOn() {
            return createdOn;
        }

        public String getUserImage() {
            return userImage;
        }
    }
}
