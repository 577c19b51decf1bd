package com.valdabex.api.geocoder;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface GeoCoderGETInterface {

    /**
     * Api method to get the geocoder response from the given url.
     */
    @GET
    public Call<GeoCoderResponseModel> getLocationResponse(@Url String url);
}
