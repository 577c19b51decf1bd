/*
 * Gson model of one news post from the backend, with getters only, so every value comes from
 * deserialization. Each field carries @Expose, so it is included even when Gson is built to skip
 * fields without that annotation. The date arrives as three separate server-formatted strings, so
 * the app does no date parsing here.
 */
package com.valdabex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One news post. news is the text as posted (URL-encoded by the app); newsImages are full URLs.
 */
public class NewsModel implements Serializable {

    @Expose
    @SerializedName("news")
    String news;

    @Expose
    @SerializedName("newsImages")
    ArrayList<String> newsImages;

    @Expose
    @SerializedName("newsDateOnly")
    String newsDateOnly;

    @Expose
    @SerializedName("newsDateMonthYear")
    String newsDateMonthYear;

    @Expose
    @SerializedName("newsFullDate")
    String newsFullDate;

    @Expose
    @SerializedName("name")
    String name;

    public String getNews() {
        return news;
    }

    public ArrayList<String> getNewsImages() {
        return newsImages;
    }

    public String getNewsDateOnly() {
        return newsDateOnly;
    }

    public String getNewsDateMonthYear() {
        return newsDateMonthYear;
    }

    public String getNewsFullDate() {
        return newsFullDate;
    }

    public String getName() {
        return name;
    }
}
