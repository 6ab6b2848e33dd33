/*
 * The profile fields returned after a save: email, name, birthday, location, contact,
 * paytm_account, gender, height and weight, all read-only strings. It carries no user id, so
 * callers pair it with the id they already hold.
 */
package com.model.response;

/**
 * The profile as saved.
 */
public class ResultUpdateProfile {

    private String email;
    private String name;
    private String birthday;
    private String location;
    private String contact;
    private String paytm_account;
    private String gender;
    private String height;
    private String weight;

    public String getEmail() {
        return email;
    }

    public String getName() {
        return name;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getLocation() {
        return location;
    }

    public String getContact() {
        return contact;
    }

    public String getPaytm_account() {
        return paytm_account;
    }

    public String getGender() {
        return gender;
    }

    public String getHeight() {
        return height;
    }

    public String getWeight() {
        return weight;
    }
}
