package com.valdabex.api.response;

import com.google.gson.annotations.SerializedName;

/**
 * Fields every backend answer carries: status 1 is success, -1 an unknown or expired session
 * token, anything else a failure described by message.
 */
public class BaseResponse {

    @SerializedName("status")
    int status;

    @SerializedName("message")
    String message;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
