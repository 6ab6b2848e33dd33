// Stand-in for the social-login SDK's profile of a signed-in social account.
package app.appstudioz.rcsdk.models.social_media;

public final class ASSocialMediaUserInfoBean {
    private final String birthday, location, email, firstName, lastName, socialId, gender, imageUrl;

    public ASSocialMediaUserInfoBean(String birthday, String location, String email, String firstName,
            String lastName, String socialId, String gender, String imageUrl) {
        this.birthday = birthday;
        this.location = location;
        this.email = email;
        this.firstName = firstName;
        this.lastName = lastName;
        this.socialId = socialId;
        this.gender = gender;
        this.imageUrl = imageUrl;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getLocation() {
        return location;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getSocialId() {
        return socialId;
    }

    public String getGender() {
        return gender;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
