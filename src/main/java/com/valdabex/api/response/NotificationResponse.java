/*
 * Gson result holding the notification list; each entry carries a title, a description and its
 * date already split into two display strings.
 */
package com.valdabex.api.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The user's notifications, newest first. The list is never null.
 */
public class NotificationResponse extends BaseResponse {

    /**
     * The initialiser stays when the JSON has no such key, since Gson builds the object with its
     * no-argument constructor first.
     */
    @SerializedName("notificationList")
    ArrayList<Notification> notificationList = new ArrayList<>();

    public ArrayList<Notification> getNotificationList() {
        return notificationList;
    }

    public static class Notification {

        @SerializedName("notificationTitle")
        String notificationTitle;

        @SerializedName("notificationDesc")
        String notificationDesc;

        /**
         * Day of month, e.g. "05", and month with year, e.g. "Mar 2019".
         */
        @SerializedName("dateOnly")
        String dateOnly;

        @SerializedName("dateMonthYear")
        String dateMonthYear;

        public String getNotificationTitle() {
            return notificationTitle;
        }

        public String getNotificationDesc() {
            return notificationDesc;
        }

        public String getDateOnly() {
            return dateOnly;
        }

        public String getDateMonthYear() {
            return dateMonthYear;
        }
    }
}
