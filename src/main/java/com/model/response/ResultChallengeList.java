/*
 * A challenge record: id, name, description, privacy, leaderboard total and unit, image,
 * participant count and list, end date, date text and activity type. It implements Parcelable so a
 * whole challenge can travel in a Bundle, as DetailsChallenges does with the "item" argument.
 * writeToParcel and the Parcel constructor must handle the fields in exactly the same order and
 * with the same types, and CREATOR is what Android uses to rebuild the object.
 */
package com.model.response;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

/**
 * A challenge; handed to the details screen as a Parcelable.
 */
public class ResultChallengeList implements Parcelable {

    private String id;
    private String name;
    private String description;
    private String privacyType;
    private String leaderboardTotal;
    private String leaderboardTotalUnit;
    private String image;
    private int totalParticipants;
    private List<ChallengeParticipant> participants;
    private String endDate;
    private String dateText;
    private String activityType;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getPrivacyType() {
        return privacyType;
    }

    public String getLeaderboardTotal() {
        return leaderboardTotal;
    }

    public String getLeaderboardTotalUnit() {
        return leaderboardTotalUnit;
    }

    public String getImage() {
        return image;
    }

    public int getTotalParticipants() {
        return totalParticipants;
    }

    public List<ChallengeParticipant> getParticipants() {
        return participants;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getDateText() {
        return dateText;
    }

    public String getActivityType() {
        return activityType;
    }

    public ResultChallengeList() {
    }

    /**
     * Reads fields in the order writeToParcel wrote them; a new field must go at the same position
     * in both, or every later field gets the wrong value.
     */
    private ResultChallengeList(Parcel in) {
        id = in.readString();
        name = in.readString();
        description = in.readString();
        privacyType = in.readString();
        leaderboardTotal = in.readString();
        leaderboardTotalUnit = in.readString();
        image = in.readString();
        totalParticipants = in.readInt();
        // Rebuilds the participant list with ChallengeParticipant's CREATOR, matching
        // writeTypedList below; a null list written there comes back as null.
        participants = in.createTypedArrayList(ChallengeParticipant.CREATOR);
        endDate = in.readString();
        dateText = in.readString();
        activityType = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(privacyType);
        dest.writeString(leaderboardTotal);
        dest.writeString(leaderboardTotalUnit);
        dest.writeString(image);
        // totalParticipants is written as its own int, apart from the list, so it need not equal
        // participants.size().
        dest.writeInt(totalParticipants);
        dest.writeTypedList(participants);
        dest.writeString(endDate);
        dest.writeString(dateText);
        dest.writeString(activityType);
    }

    /**
     * Android calls createFromParcel to rebuild a challenge and newArray to size arrays of them
     * when reading from a Parcel.
     */
    public static final Creator<ResultChallengeList> CREATOR = new Creator<ResultChallengeList>() {
        @Override
        public ResultChallengeList createFromParcel(Parcel in) {
            return new ResultChallengeList(in);
        }

        @Override
        public ResultChallengeList[] newArray(int size) {
            return new ResultChallengeList[size];
        }
    };
}
