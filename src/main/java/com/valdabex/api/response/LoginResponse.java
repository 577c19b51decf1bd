package com.valdabex.api.response;

import com.valdabex.model.UserDataModel;
import com.google.gson.annotations.SerializedName;

/**
 * Response of login. On status 1 "UserData" holds the account with its new session token, and
 * isFirstTime is "1" until a complete profile has been saved.
 */
public class LoginResponse extends BaseResponse {

    @SerializedName("UserData")
    UserDataModel userData;

    @SerializedName("isFirstTime")
    String isFirstTime;

    public UserDataModel getUserData() {
        return userData;
    }

    public String getIsFirstTime() {
        return isFirstTime;
    }
}
