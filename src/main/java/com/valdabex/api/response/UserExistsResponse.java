package com.valdabex.api.response;

import com.valdabex.model.UserDataModel;
import com.google.gson.annotations.SerializedName;

/**
 * Response of checkuserExist. Status 1: the account is known (by social id or e-mail) and is
 * logged in, with "UserData" and isFirstTime as in LoginResponse. Status 0: no such account.
 * Status 2: the account has been suspended.
 */
public class UserExistsResponse extends BaseResponse {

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
