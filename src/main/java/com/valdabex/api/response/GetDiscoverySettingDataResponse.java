/*
 * Reply of getDiscoverySettingData: the UserDiscoveryData array becomes a list of
 * UserDiscoveryData objects, each holding one set of discovery preferences as strings. The keys
 * match the field names that ApiInterface.saveDiscoverySettingData sends, apart from AgeFrom and
 * AgeTo, which have no counterpart here, so values read from this reply can be passed back to that
 * call without renaming. Numbers and switches alike are kept as text, so callers convert them
 * where needed.
 */
package com.valdabex.api.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetDiscoverySettingDataResponse extends BaseResponse {

    /**
     * Null when the reply lacks the key, and an empty JSON array gives an empty list, so a caller
     * reading the first element should check for both.
     */
    @SerializedName("UserDiscoveryData")
    List<UserDiscoveryData> userDiscoveryData;

    public List<UserDiscoveryData> getUserDiscoveryData() {
        return userDiscoveryData;
    }

    public void setUserDiscoveryData(List<UserDiscoveryData> userDiscoveryData) {
        this.userDiscoveryData = userDiscoveryData;
    }

    /**
     * Non-static inner class, so each instance belongs to an enclosing response; Gson fills it by
     * matching the annotated keys exactly, including case.
     */
    public class UserDiscoveryData {

        @SerializedName("UserDiscoverySettingID")
        String settingId;

        @SerializedName("UserID")
        String userId;

        /**
         * Distance and age bounds are strings, for example MaxDistance "50", FromAge "18" and
         * ToAge "30"; comparing them as text would place "9" after "30", so parse them before
         * comparing.
         */
        @SerializedName("MaxDistance")
        String maxDistance;

        @SerializedName("FromAge")
        String fromAge;

        @SerializedName("ToAge")
        String toAge;

        /**
         * The annotation, not the field name, sets the JSON key, so availbaleStatus and its
         * accessors can be renamed without changing what Gson reads.
         */
        @SerializedName("AvailableStatus")
        String availbaleStatus;

        @SerializedName("ShowMeMale")
        String showMeMale;

        /**
         * The accessors for ShowMeFemale sit above the field they use; neither Java nor Gson
         * depends on declaration order.
         */
        public String getShowMeFemale() {
            return showMeFemale;
        }

        public void setShowMeFemale(String showMeFemale) {
            this.showMeFemale = showMeFemale;
        }

        @SerializedName("ShowMeFemale")
        String showMeFemale;

        /**
         * Each of the four notification switches has a getter and a setter, unlike the Filter
         * fields below.
         */
        @SerializedName("notificationNewMatches")
        String notificationNewMatches;

        @SerializedName("notificationReceiveMessages")
        String notificationReceiveMessages;

        @SerializedName("notificationLikeSuperlike")
        String notificationLikeSuperlike;

        @SerializedName("notificationInAppVibration")
        String notificationInAppVibration;

        /**
         * The eleven Filter fields have getters only, so no method in this class changes them
         * after parsing.
         */
        @SerializedName("FilterDisabilities")
        String filterDisabilities;

        @SerializedName("FilterSex")
        String filterSex;

        @SerializedName("FilterBodyType")
        String filterBodyType;

        @SerializedName("FilterBodyArt")
        String filterBodyart;

        @SerializedName("FilterReligion")
        String filterReligion;

        @SerializedName("FilterLiveWithKids")
        String filterLiveWithKids;

        @SerializedName("FilterLiveWithPets")
        String filterLiveWithPets;

        /**
         * The key FilterDrinks maps to the singular filterDrink and is read through
         * getFilterDrink.
         */
        @SerializedName("FilterDrinks")
        String filterDrink;

        @SerializedName("FilterSmokes")
        String filterSmokes;

        @SerializedName("FilterHeight")
        String filterHeight;

        @SerializedName("FilterRace")
        String filterRace;

        /**
         * Plain accessors follow; each returns the stored reference unchanged, and a key absent
         * from the reply leaves its getter returning null.
         */
        public String getSettingId() {
            return settingId;
        }

        public void setSettingId(String settingId) {
            this.settingId = settingId;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getMaxDistance() {
            return maxDistance;
        }

        public void setMaxDistance(String maxDistance) {
            this.maxDistance = maxDistance;
        }

        public String getFromAge() {
            return fromAge;
        }

        public void setFromAge(String fromAge) {
            this.fromAge = fromAge;
        }

        public String getToAge() {
            return toAge;
        }

        public void setToAge(String toAge) {
            this.toAge = toAge;
        }

        public String getAvailbaleStatus() {
            return availbaleStatus;
        }

        public void setAvailbaleStatus(String availbaleStatus) {
            this.availbaleStatus = availbaleStatus;
        }

        public String getShowMeMale() {
            return showMeMale;
        }

        public void setShowMeMale(String showMeMale) {
            this.showMeMale = showMeMale;
        }

        public String getFilterDisabilities() {
            return filterDisabilities;
        }

        public String getFilterSex() {
            return filterSex;
        }

        public String getFilterBodyType() {
            return filterBodyType;
        }

        public String getFilterBodyart() {
            return filterBodyart;
        }

        public String getFilterReligion() {
            return filterReligion;
        }

        public String getFilterLiveWithKids() {
            return filterLiveWithKids;
        }

        public String getFilterLiveWithPets() {
            return filterLiveWithPets;
        }

        public String getFilterDrink() {
            return filterDrink;
        }

        public String getFilterSmokes() {
            return filterSmokes;
        }

        public String getFilterHeight() {
            return filterHeight;
        }

        public String getFilterRace() {
            return filterRace;
        }

        public String getNotificationReceiveMessages() {
            return notificationReceiveMessages;
        }

        public void setNotificationReceiveMessages(String notificationReceiveMessages) {
            this.notificationReceiveMessages = notificationReceiveMessages;
        }

        public String getNotificationNewMatches() {
            return notificationNewMatches;
        }

        public void setNotificationNewMatches(String notificationNewMatches) {
            this.notificationNewMatches = notificationNewMatches;
        }

        public String getNotificationLikeSuperlike() {
            return notificationLikeSuperlike;
        }

        public void setNotificationLikeSuperlike(String notificationLikeSuperlike) {
            this.notificationLikeSuperlike = notificationLikeSuperlike;
        }

        public String getNotificationInAppVibration() {
            return notificationInAppVibration;
        }

        public void setNotificationInAppVibration(String notificationInAppVibration) {
            this.notificationInAppVibration = notificationInAppVibration;
        }
    }
}
