/*
 * Reply of getCMS: the cmsData object becomes a string-to-string map, exposed through getCmsDate,
 * which stays null when the key is absent.
 */
package com.valdabex.api.response;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class CMSPageResponse extends BaseResponse {

    @SerializedName("cmsData")
    HashMap<String, String> cmsDate;

    public HashMap<String, String> getCmsDate() {
        return cmsDate;
    }

    public void setCmsDate(HashMap<String, String> cmsDate) {
        this.cmsDate = cmsDate;
    }
}
