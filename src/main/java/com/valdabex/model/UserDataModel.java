/*
 * Gson model of the signed-in user's "UserData" object, read through getters only. Each field is
 * mapped by its JSON key and marked @Expose. Every value, numbers included, is kept as a String,
 * so callers parse height, coordinates and dates themselves. Any key missing from the reply leaves
 * its field null.
 */
package com.valdabex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The signed-in user's own account and profile ("UserData"). Every value is text: BirthDate is
 * yyyy-MM-dd, Height is inches with a decimal point ("67.00"), Gender "Male" or "Female".
 */
public class UserDataModel {

    /**
     * Together with token, this is the pair that later calls send back, as the profile and
     * settings posts do with "UserID" and "token".
     */
    @Expose
    @SerializedName("UserID")
    String userID;
    @Expose
    @SerializedName("token")
    String token;
    @Expose
    @SerializedName("FirstName")
    String firstName;
    @Expose
    @SerializedName("MiddleName")
    String middleName;
    @Expose
    @SerializedName("LastName")
    String lastName;
    @Expose
    @SerializedName("NickName")
    String nickName;
    @Expose
    @SerializedName("Email")
    String email;
    @Expose
    @SerializedName("Phone")
    String phone;
    @Expose
    @SerializedName("Address")
    String address;
    @Expose
    @SerializedName("UserImage")
    String userImage;
    /**
     * Age is the number of whole years from this date to today. It goes up only on the birthday
     * itself, not the day before.
     */
    @Expose
    @SerializedName("BirthDate")
    String birthDate;
    /**
     * Shown in feet and inches as 12 inches to a foot. For example, "70" is 5 * 12 + 10 and
     * displays as 5'10", and "64" displays as 5.4 ft.
     */
    @Expose
    @SerializedName("Height")
    String height;
    @Expose
    @SerializedName("Gender")
    String gender;
    @Expose
    @SerializedName("PaidStatus")
    String paidStatus;
    /**
     * The JSON key is "Latitude". Like Longitude, it arrives as decimal text such as "48.8867" and
     * needs Double.parseDouble before any use as a number.
     */
    @Expose
    @SerializedName("Latitude")
    String lattitude;
    @Expose
    @SerializedName("Longitude")
    String longitude;
    @Expose
    @SerializedName("Race")
    String race;
    @Expose
    @SerializedName("Profession")
    String profession;
    @Expose
    @SerializedName("Disabilities")
    String disabilities;
    @Expose
    @SerializedName("Sex")
    String sex;
    @Expose
    @SerializedName("BodyType")
    String bodyType;
    @Expose
    @SerializedName("BodyArt")
    String bodyArt;
    @Expose
    @SerializedName("Religion")
    String religion;
    /**
     * Lifestyle answers are stored as plain text. They are not converted to booleans.
     */
    @Expose
    @SerializedName("LiveWithKids")
    String liveWithKids;
    @Expose
    @SerializedName("LiveWithPets")
    String liveWithPets;
    @Expose
    @SerializedName("Smokes")
    String smokes;
    @Expose
    @SerializedName("Drinks")
    String drinks;
    @Expose
    @SerializedName("Exercise")
    String exercise;

    public String getUserID() {
        return userID;
    }

    public String getToken() {
        return token;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getNickName() {
        return nickName;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }

    public String getUserImage() {
        return userImage;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public String getHeight() {
        return height;
    }

    public String getGender() {
        return gender;
    }

    public String getPaidStatus() {
        return paidStatus;
    }

    public String getLattitude() {
        return lattitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getRace() {
        return race;
    }

    public String getProfession() {
        return profession;
    }

    public String getDisabilities() {
        return disabilities;
    }

    public String getSex() {
        return sex;
    }

    public String getBodyType() {
        return bodyType;
    }

    public String getBodyArt() {
        return bodyArt;
    }

    public String getReligion() {
        return religion;
    }

    public String getLiveWithKids() {
        return liveWithKids;
    }

    public String getLiveWithPets() {
        return liveWithPets;
    }

    public String getSmokes() {
        return smokes;
    }

    public String getDrinks() {
        return drinks;
    }

    public String getExercise() {
        return exercise;
    }
}
