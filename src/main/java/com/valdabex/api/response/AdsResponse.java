/*
 * Reply of getAds: besides the BaseResponse fields, the top-level AdvertisementTitle and
 * AdvertisementContent keys are read into two strings that have getters only.
 */
package com.valdabex.api.response;

import com.google.gson.annotations.SerializedName;

public class AdsResponse extends BaseResponse {

    @SerializedName("AdvertisementTitle")
    String adTitle;

    @SerializedName("AdvertisementContent")
    String adContent;

    public String getAdTitle() {
        return adTitle;
    }

    public String getAdContent() {
        return adContent;
    }

    /**
     * Non-static inner class that maps the same title and content keys plus AdvertisementID and
     * AdvertisementType, all as read-only strings.
     */
    public class AdsData {
        @SerializedName("AdvertisementID")
        String adId;

        @SerializedName("AdvertisementTitle")
        String adTitle;

        @SerializedName("AdvertisementContent")
        String adContent;

        @SerializedName("AdvertisementType")
        String adType;

        public String getAdId() {
            return adId;
        }

        public String getAdTitle() {
            return adTitle;
        }

        public String getAdContent() {
            return adContent;
        }

        public String getAdType() {
            return adType;
        }
    }
}
