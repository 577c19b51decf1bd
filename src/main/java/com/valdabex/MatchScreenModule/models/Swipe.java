/*
 * Gson model pairing a user ID with a status string under the JSON keys UserID and status; it has
 * no setters, so values come from the constructor or Gson.
 */
package com.valdabex.MatchScreenModule.models;

import com.google.gson.annotations.SerializedName;

public class Swipe {
    @SerializedName("UserID")
    String UserId;

    @SerializedName("status")
    String status;



    public Swipe(String UserId, String status) {

        this.UserId = UserId;

        this.status = status;
    }

    public String getUserId() {
        return UserId;
    }

    public String getStatus() {
        return status;
    }

    /**
     * A null field prints as 'null' inside the quotes.
     */
    @Override
    public String toString() {
        return "{" +
                "UserId='" + UserId + '\'' +

                ", status='" + status + '\'' +
                '}';
    }
}
