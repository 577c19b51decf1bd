/*
 * Gson data holder for one entry of a likes list, read from the server JSON by the @SerializedName
 * keys and exposed only through getters, with no setters or logic.
 */
package com.valdabex.MyLikeModule.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A user in the likes lists: the server user keys of MatchScreenModule.models.User plus
 * "ChatStatus", which is 1 when both users liked each other and 0 otherwise.
 */
public class User {

    @Expose
    @SerializedName("UserID")
    String userID;
    @Expose
    @SerializedName("FirstName")
    String firstName;
    @Expose
    @SerializedName("LastName")
    String lastName;
    @Expose
    @SerializedName("NickName")
    String nickName;
    @Expose
    @SerializedName("Address")
    String address;
    @Expose
    @SerializedName("UserImage")
    String userImage;
    @Expose
    @SerializedName("Profession")
    String profession;
    @Expose
    @SerializedName("BioData")
    String bioData;
    /**
     * Height is kept as the text the server sent, unparsed here.
     */
    @Expose
    @SerializedName("Height")
    String height;
    @Expose
    @SerializedName("BodyType")
    String bodyType;
    /**
     * The counts and score are boxed Integers, so a key missing from the JSON leaves null rather
     * than 0 and callers must check before unboxing.
     */
    @Expose
    @SerializedName("CompatibleScore")
    Integer compatibleScore;
    @Expose
    @SerializedName("LikeCount")
    Integer likeCount;
    @Expose
    @SerializedName("SuperLikeCount")
    Integer superLikeCount;
    /**
     * Null when the key is absent; comparing it with an int such as 1 unboxes it and then throws,
     * so check for null first.
     */
    @Expose
    @SerializedName("ChatStatus")
    Integer chatStatus;
    /**
     * Unlike the other keys this one is lowercase, and the age arrives as text, not a number.
     */
    @Expose
    @SerializedName("age")
    String age;

    public String getUserID() {
        return userID;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAddress() {
        return address;
    }

    public String getUserImage() {
        return userImage;
    }

    public String getProfession() {
        return profession;
    }

    public String getBioData() {
        return bioData;
    }

    public String getHeight() {
        return height;
    }

    public String getBodyType() {
        return bodyType;
    }

    public Integer getCompatibleScore() {
        return compatibleScore;
    }

    public Integer getLikeCount() {
        return likeCount;
    }

    public Integer getSuperLikeCount() {
        return superLikeCount;
    }

    public Integer getChatStatus() {
        return chatStatus;
    }

    public String getAge() {
        return age;
    }
}
