/*
 * Holds a geocoding reply as decoded by Gson: the results array fills a list of GeoCoderResult and
 * status fills a string, and GeoCoderGETInterface returns this type from getLocationResponse.
 */
package com.valdabex.api.geocoder;

import com.valdabex.chatModule.models.GeoCoderResponse.GeoCoderResult;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Java serialization of this object succeeds only if GeoCoderResult is itself serializable,
 * because the elements of the list are written too.
 */
public class GeoCoderResponseModel implements Serializable {

    @SerializedName("results")
    ArrayList<GeoCoderResult> geoCoderResult;

    @SerializedName("status")
    String status;

    public ArrayList<GeoCoderResult> getGeoCoderResult() {
        return geoCoderResult;
    }

    public void setGeoCoderResult(ArrayList<GeoCoderResult> geoCoderResult) {
        this.geoCoderResult = geoCoderResult;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "GeoCoderResponseModel{" +
                "geoCoderResult=" + geoCoderResult +
                ", status='" + status + '\'' +
                '}';
    }
}
