/*
 * Reply of getUserData: the UserData object decodes into UserDataModel and the UserHobbiesData
 * array into a list of UserHobbie, both exposed through getters only. The three inner classes
 * share one shape: a mapping-row ID, the UserID, and the ID of the chosen option, all as strings.
 */
package com.valdabex.api.response;

import com.valdabex.model.UserDataModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetEditUserDataResponse extends BaseResponse {


    @SerializedName("UserData")
    private UserDataModel userData;

    /**
     * Initialised to null, which is the same as Java's default, so a reply without this key leaves
     * the getter returning null rather than an empty list.
     */
    @SerializedName("UserHobbiesData")
    private List<UserHobbie> userHobbiesData = null;

    public UserDataModel getUserData() {
        return userData;
    }

    public List<UserHobbie> getUserHobbiesData() {
        return userHobbiesData;
    }

    /**
     * Each inner class here is non-static, so creating one by hand needs an enclosing response, as
     * in response.new UserPetsData().
     */
    public class UserKidsAgeRange {

        @SerializedName("UserKidsAgeRangeMapID")
        String kidsAgeMapId;

        @SerializedName("UserID")
        String userId;

        @SerializedName("KidsAgeRangeID")
        String kidsAgeRangeId;

        public String getKidsAgeMapId() {
            return kidsAgeMapId;
        }

        public void setKidsAgeMapId(String kidsAgeMapId) {
            this.kidsAgeMapId = kidsAgeMapId;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getKidsAgeRangeId() {
            return kidsAgeRangeId;
        }

        public void setKidsAgeRangeId(String kidsAgeRangeId) {
            this.kidsAgeRangeId = kidsAgeRangeId;
        }
    }

    public class UserPetsData {
        @SerializedName("UserPetsMapID")
        String userPetsMapId;

        @SerializedName("UserID")
        String userId;

        @SerializedName("PetsID")
        String petsId;

        public String getUserPetsMapId() {
            return userPetsMapId;
        }

        public void setUserPetsMapId(String userPetsMapId) {
            this.userPetsMapId = userPetsMapId;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getPetsId() {
            return petsId;
        }

        public void setPetsId(String petsId) {
            this.petsId = petsId;
        }
    }

    public class UserHobbie {

        /**
         * The key userHobbiesMapID starts in lower case, unlike the other keys here; Gson matches
         * it exactly, so a reply that sends UserHobbiesMapID would leave hobbieMapId null.
         */
        @SerializedName("userHobbiesMapID")
        String hobbieMapId;

        /**
         * UserID is stored in hobbieuserid and read through getHobbieuserid.
         */
        @SerializedName("UserID")
        String hobbieuserid;

        @SerializedName("HobbiesID")
        String hobbieId;

        public String getHobbieMapId() {
            return hobbieMapId;
        }

        public void setHobbieMapId(String hobbieMapId) {
            this.hobbieMapId = hobbieMapId;
        }

        public String getHobbieuserid() {
            return hobbieuserid;
        }

        public void setHobbieuserid(String hobbieuserid) {
            this.hobbieuserid = hobbieuserid;
        }

        public String getHobbieId() {
            return hobbieId;
        }

        public void setHobbieId(String hobbieId) {
            this.hobbieId = hobbieId;
        }
    }

}
