/*
 * Gson model of one user profile exchanged as JSON, with each field tied to its JSON key by
 * SerializedName. Most fields are strings, including numbers, dates and coordinates, so callers
 * parse them as needed. The three counts are Integer and may be null. The constructor sets every
 * field except age and prospects, which only Gson or setAge fill in.
 */
package com.valdabex.MatchScreenModule.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class User {

    /**
     * Expose only matters when the Gson instance is built with
     * excludeFieldsWithoutExposeAnnotation; then only fields marked with it are read and written,
     * which leaves out age and prospects.
     */
    @Expose
    @SerializedName("UserID")
    String userID;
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
    /**
     * Exposed like the other fields, so JSON built from this object includes it.
     */
    @Expose
    @SerializedName("Password")
    String password;
    @Expose
    @SerializedName("UserType")
    String userType;
    @Expose
    @SerializedName("UserImage")
    String userImage;
    @Expose
    @SerializedName("Status")
    String status;
    @Expose
    @SerializedName("CreatedBy")
    String createdBy;
    /**
     * Dates are kept as the raw JSON strings; this class neither parses nor checks their format.
     */
    @Expose
    @SerializedName("CreatedDate")
    String createdDate;
    @Expose
    @SerializedName("UpdatedBy")
    String updatedBy;
    @Expose
    @SerializedName("UpdatedDate")
    String updatedDate;
    @Expose
    @SerializedName("Gender")
    String gender;
    @Expose
    @SerializedName("Country")
    String country;
    /**
     * Kept as a string beside the separate age field; nothing here derives one from the other.
     */
    @Expose
    @SerializedName("BirthDate")
    String birthDate;
    @Expose
    @SerializedName("Profession")
    String profession;
    @Expose
    @SerializedName("BioData")
    String bioData;
    /**
     * Height, weight and the profile traits below are free strings; no allowed values are set
     * here.
     */
    @Expose
    @SerializedName("Height")
    String height;
    @Expose
    @SerializedName("Weight")
    String weight;
    @Expose
    @SerializedName("Color")
    String color;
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
    @Expose
    @SerializedName("LiveWithKids")
    String liveWithKids;
    @Expose
    @SerializedName("Drinks")
    String drinks;
    @Expose
    @SerializedName("Smokes")
    String smokes;
    @Expose
    @SerializedName("Exercise")
    String exercise;
    @Expose
    @SerializedName("DeviceID")
    String deviceID;
    /**
     * token and deleteStatus use lowercase JSON keys unlike most others, so the SerializedName
     * values must stay exactly as written when fields are renamed.
     */
    @Expose
    @SerializedName("token")
    String token;
    @Expose
    @SerializedName("KeyID")
    String keyID;
    @Expose
    @SerializedName("RegistrationType")
    String registrationType;
    @Expose
    @SerializedName("deleteStatus")
    String deleteStatus;
    /**
     * Coordinates are strings; parse them before numeric use, and expect null when the JSON lacks
     * them.
     */
    @Expose
    @SerializedName("Latitude")
    String latitude;
    @Expose
    @SerializedName("Longitude")
    String longitude;
    /**
     * Integer rather than int, so a missing JSON key leaves null, and unboxing that null to int
     * throws NullPointerException.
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
     * Not exposed and not in the constructor; set by Gson when the Expose filter is off, or by
     * setAge.
     */
    @SerializedName("age")
    String age;

    /**
     * Has no setter, so only deserialization or code in this package sets it.
     */
    @SerializedName("prospects")
    String prospects;

    /**
     * Gson does not call this constructor when deserializing, since the class has no no-argument
     * constructor; it writes the fields directly. Age and prospects stay null here.
     */
    public User(String userID, String firstName, String middleName, String lastName, String nickName, String email, String phone, String address, String password, String userType, String userImage, String status, String createdBy, String createdDate, String updatedBy, String updatedDate, String gender, String country, String birthDate, String profession, String bioData, String height, String weight, String color, String sex, String bodyType, String bodyArt, String religion, String liveWithKids, String drinks, String smokes, String exercise, String deviceID, String token, String keyID, String registrationType, String deleteStatus, String latitude, String longitude, Integer compatibleScore, Integer likeCount, Integer superLikeCount) {
        this.userID = userID;
        this.firstName = firstName;
        this.middleName = middleName;
        this.lastName = lastName;
        this.nickName = nickName;
        this.email = email;
        this.phone = phone;
        this.address = address;
        this.password = password;
        this.userType = userType;
        this.userImage = userImage;
        this.status = status;
        this.createdBy = createdBy;
        this.createdDate = createdDate;
        this.updatedBy = updatedBy;
        this.updatedDate = updatedDate;
        this.gender = gender;
        this.country = country;
        this.birthDate = birthDate;
        this.profession = profession;
        this.bioData = bioData;
        this.height = height;
        this.weight = weight;
        this.color = color;
        this.sex = sex;
        this.bodyType = bodyType;
        this.bodyArt = bodyArt;
        this.religion = religion;
        this.liveWithKids = liveWithKids;
        this.drinks = drinks;
        this.smokes = smokes;
        this.exercise = exercise;
        this.deviceID = deviceID;
        this.token = token;
        this.keyID = keyID;
        this.registrationType = registrationType;
        this.deleteStatus = deleteStatus;
        this.latitude = latitude;
        this.longitude = longitude;
        this.compatibleScore = compatibleScore;
        this.likeCount = likeCount;
        this.superLikeCount = superLikeCount;
    }

    /**
     * One of only two setters; other fields change only through the constructor, Gson or code in
     * this package.
     */
    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getFirstName() {
        return firstName;
    }

    /**
     * Declared as Object although the field is a String, so callers cast or call toString; the
     * same holds for each getter below that returns Object.
     */
    public Object getMiddleName() {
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

    /**
     * Returns the stored string exactly as received or constructed; this class transforms nothing.
     */
    public String getPassword() {
        return password;
    }

    public String getUserType() {
        return userType;
    }

    public String getUserImage() {
        return userImage;
    }

    public String getStatus() {
        return status;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public String getUpdatedBy() {
        return updatedBy;
    }

    public String getUpdatedDate() {
        return updatedDate;
    }

    public Object getGender() {
        return gender;
    }

    public Object getCountry() {
        return country;
    }

    public Object getBirthDate() {
        return birthDate;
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

    public String getWeight() {
        return weight;
    }

    public String getColor() {
        return color;
    }

    public Object getSex() {
        return sex;
    }

    public Object getBodyType() {
        return bodyType;
    }

    public Object getBodyArt() {
        return bodyArt;
    }

    public Object getReligion() {
        return religion;
    }

    public Object getLiveWithKids() {
        return liveWithKids;
    }

    public Object getDrinks() {
        return drinks;
    }

    public Object getSmokes() {
        return smokes;
    }

    public Object getExercise() {
        return exercise;
    }

    public Object getDeviceID() {
        return deviceID;
    }

    public String getToken() {
        return token;
    }

    public Object getKeyID() {
        return keyID;
    }

    public String getRegistrationType() {
        return registrationType;
    }

    public String getDeleteStatus() {
        return deleteStatus;
    }

    public Object getLatitude() {
        return latitude;
    }

    public Object getLongitude() {
        return longitude;
    }

    /**
     * May return null, as the field notes.
     */
    public Integer getCompatibleScore() {
        return compatibleScore;
    }

    public Integer getLikeCount() {
        return likeCount;
    }

    public Integer getSuperLikeCount() {
        return superLikeCount;
    }

    /**
     * Null unless Gson filled it or setAge was called.
     */
    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    /**
     * Null when the JSON carried no prospects key.
     */
    public String getProspects() {
        return prospects;
    }
}
