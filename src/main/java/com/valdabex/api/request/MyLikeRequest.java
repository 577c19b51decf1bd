/*
 * Body object for getMyLikes; the converter writes each field under its annotated key, with page
 * and count sent as strings under PageNo and Count.
 */
package com.valdabex.api.request;

import com.google.gson.annotations.SerializedName;

public class MyLikeRequest {

    /**
     * There are no getters or setters, so values can be set only here and are read by the
     * converter through reflection.
     */
    public MyLikeRequest(String token, String userID, String status, String type, String page, String count) {
        this.token = token;
        UserID = userID;
        this.status = status;
        this.type = type;
        this.page = page;
        this.count = count;
    }

    @SerializedName("token")
    String token;

    @SerializedName("UserID")
    String UserID;

    @SerializedName("status")
    String status;

    @SerializedName("type")
    String type;

    @SerializedName("PageNo")
    String page;

    @SerializedName("Count")
    String count;

}
