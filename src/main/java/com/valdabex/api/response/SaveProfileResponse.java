package com.valdabex.api.response;

import com.valdabex.model.UserDataModel;
import com.google.gson.annotations.SerializedName;

/**
 * Response of saveProfileData. "UserData" carries the saved account with its session token, which
 * is new for a first social sign-up.
 */
public class SaveProfileResponse extends BaseResponse {

    @SerializedName("UserData")
    UserDataModel userData;

    public UserDataModel getUserData() {
        return userData;
    }
}
