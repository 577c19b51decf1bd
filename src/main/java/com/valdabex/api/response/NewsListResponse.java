package com.valdabex.api.response;

import com.valdabex.model.NewsModel;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One page of news. newsCount is the total number of items in the requested feed.
 */
public class NewsListResponse extends BaseResponse {

    @SerializedName("newsCount")
    int newsCount;

    @SerializedName("newsList")
    ArrayList<NewsModel> newsList;

    public int getNewsCount() {
        return newsCount;
    }

    public ArrayList<NewsModel> getNewsList() {
        return newsList;
    }
}
