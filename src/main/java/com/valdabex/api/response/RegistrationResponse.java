package com.valdabex.api.response;

import com.google.gson.annotations.SerializedName;

/**
 * The new account's numeric id arrives as text under "UserID".
 */
public class RegistrationResponse extends BaseResponse {

    @SerializedName("UserID")
    String userid;

    public String getUserid() {
        return userid;
    }
}
