/*
 * Carries a challenge participant's image between Android components as a Parcelable.
 * writeToParcel writes the single image string and the private Parcel constructor reads it back,
 * so both must keep the same fields in the same order.
 */
package com.model.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A participant of a challenge.
 */
public class ChallengeParticipant implements Parcelable {

    private String image;

    public String getImage() {
        return image;
    }

    /**
     * Public no-argument constructor, used wherever the object is not rebuilt from a Parcel.
     */
    public ChallengeParticipant() {
    }

    private ChallengeParticipant(Parcel in) {
        image = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(image);
    }

    public static final Creator<ChallengeParticipant> CREATOR = new Creator<ChallengeParticipant>() {
        @Override
        public ChallengeParticipant createFromParcel(Parcel in) {
            return new ChallengeParticipant(in);
        }

        @Override
        public ChallengeParticipant[] newArray(int size) {
            return new ChallengeParticipant[size];
        }
    };
}
