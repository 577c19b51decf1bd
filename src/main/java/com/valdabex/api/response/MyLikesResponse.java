package com.valdabex.api.response;

import com.valdabex.MyLikeModule.models.User;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One page of likes. data is never null: a missing key leaves the empty list.
 */
public class MyLikesResponse extends BaseResponse {

    @SerializedName("data")
    ArrayList<User> data = new ArrayList<>();

    public ArrayList<User> getData() {
        return data;
    }
}
