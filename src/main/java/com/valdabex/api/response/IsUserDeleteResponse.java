package com.valdabex.api.response;

import com.google.gson.annotations.SerializedName;

/**
 * isDeleted is 0 while the other user's account is active.
 */
public class IsUserDeleteResponse extends BaseResponse {

    @SerializedName("isDeleted")
    int isDeleted;

    public int getIsDeleted() {
        return isDeleted;
    }
}
