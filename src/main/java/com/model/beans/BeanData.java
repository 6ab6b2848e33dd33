/*
 * Holds one user's profile summary as plain strings: names, gender, picture links, follower and
 * following counts, like totals, and flags for icon status and whether the viewer follows this
 * user. Each field has only a matching getter and setter, so no value is checked, converted or
 * defaulted.
 */
package com.model.beans;

public class BeanData {

    /**
     * The full-size picture is kept apart from profilePictureThumb, and nothing here links the
     * two, so setting one leaves the other as it was.
     */
    private String profilePicture;
    /**
     * Counts such as following, follower, totalStyle, totalLikes and monthLikes are strings.
     * Callers must parse them before doing arithmetic and must handle null or non-numeric text
     * themselves.
     */
    private String following;
    private String totalStyle;
    /**
     * isIcon and isFollowing are strings rather than booleans, so whatever text is set is kept
     * unchanged and callers decide how to read it.
     */
    private String isIcon;
    private String follower;
    private String totalLikes;
    private String isFollowing;
    private String userId;
    private String gender;
    private String monthLikes;
    private String firstName;
    private String profilePictureThumb;
    private String lastName;

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getIsIcon() {
        return isIcon;
    }

    public void setIsIcon(String isIcon) {
        this.isIcon = isIcon;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getFollower() {
        return follower;
    }

    public void setFollower(String follower) {
        this.follower = follower;
    }

    public String getProfilePicture() {
        return profilePicture;
    }

    public void setProfilePicture(String profilePicture) {
        this.profilePicture = profilePicture;
    }

    public String getFollowing() {
        return following;
    }

    public void setFollowing(String following) {
        this.following = following;
    }

    public String getIsFollowing() {
        return isFollowing;
    }

    public void setIsFollowing(String isFollowing) {
        this.isFollowing = isFollowing;
    }
    public String getMonthLikes() {
        return monthLikes;
    }

    public void setMonthLikes(String monthLikes) {
        this.monthLikes = monthLikes;
    }
    public String getProfilePictureThumb() {
        return profilePictureThumb;
    }

    public void setProfilePictureThumb(String profilePictureThumb) {
        this.profilePictureThumb = profilePictureThumb;
    }
    public String getTotalLikes() {
        return totalLikes;
    }

    public void setTotalLikes(String totalLikes) {
        this.totalLikes = totalLikes;
    }
    public String getTotalStyle() {
        return totalStyle;
    }

    public void setTotalStyle(String totalStyle) {
        this.totalStyle = totalStyle;
    }

}
