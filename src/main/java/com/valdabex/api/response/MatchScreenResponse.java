/*
 * Gson result of the match-screen request: the users under "data" and the age range under
 * "DefaultAge", read through getters only.
 */
package com.valdabex.api.response;

import com.valdabex.MatchScreenModule.models.User;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Users for the card deck, with the age bounds of the saved discovery settings.
 */
public class MatchScreenResponse extends BaseResponse {

    @SerializedName("data")
    ArrayList<User> data;

    @SerializedName("DefaultAge")
    DefaultAge defaultAge;

    public ArrayList<User> getData() {
        return data;
    }

    public DefaultAge getDefaultAge() {
        return defaultAge;
    }

    public static class DefaultAge {

        /**
         * Both bounds arrive as text; any numeric parsing is left to the caller.
         */
        @SerializedName("AgeFrom")
        String ageFrom;

        @SerializedName("AgeTo")
        String ageTo;

        public String getAgeFrom() {
            return ageFrom;
        }

        public String getAgeTo() {
            return ageTo;
        }
    }
}
