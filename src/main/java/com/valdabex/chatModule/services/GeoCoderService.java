/*
 * Bound Android service that turns either a map coordinate or a free-text place query into an
 * Address by calling a geocoder HTTP endpoint through Retrofit. Binding builds the Retrofit
 * client, so onBind must run before either lookup method is called, and a client reaches the
 * service through ServiceBinder.getServiceObj. Each lookup enqueues an asynchronous request. When
 * a non-empty result arrives, GeoCoderDataParcer parses the first result, coordinates are added,
 * and the Address is stored in the shared address field and passed to the caller's listener.
 * Unbinding stops the service.
 */
package com.valdabex.chatModule.services;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.valdabex.R;
import com.valdabex.activity.LocationActivity;
import com.valdabex.api.geocoder.GeoCoderGETInterface;
import com.valdabex.api.geocoder.GeoCoderResponseModel;
import com.valdabex.chatModule.models.Address;
import com.valdabex.chatModule.models.GeoCoderResponse.GeoCoderResult;
import com.valdabex.chatModule.models.GeoCoderResponse.Location;
import com.valdabex.chatModule.utilities.GeoCoderDataParcer;
import com.valdabex.util.AppUtil;
import com.valdabex.api.RestClient;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class GeoCoderService extends Service {
    ServiceBinder serviceBinder;
    /**
     * Null until onBind runs; both lookup methods call retrofit.create, so the service must be
     * bound first.
     */
    Retrofit retrofit;
    /**
     * Shared by both lookup methods: each successful response overwrites it, so it holds whichever
     * lookup completed last.
     */
    Address address = null;

    @Override
    public IBinder onBind(Intent intent) {
        // A new binder is made on each bind, and every one returns this same service instance.
        serviceBinder = new ServiceBinder();
        Log.e("Service", "Service Binded");

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // Request URLs carry the API key, so they are not logged
        interceptor.setLevel(HttpLoggingInterceptor.Level.NONE);


        httpClient.addInterceptor(interceptor);

        // The base URL comes from RestClient. Each lookup supplies the rest of the path and query
        // as one string, and Gson maps the JSON body to GeoCoderResponseModel.
        retrofit = new Retrofit.Builder()
                .baseUrl(RestClient.GEOCODER_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient.build())
                .build();

        return serviceBinder;
    }

    public Address getLocationAddressMapAPI(final LatLng location, final LocationActivity.AddressGetListener listener) {
        // When the location is null or no network is available, nothing is sent and the listener
        // is never called. The listener is also not called on failure, on an error status or on an
        // empty result list.
        if (location != null && AppUtil.isNetworkAvailable()) {
            final GeoCoderGETInterface getInterface = retrofit.create(GeoCoderGETInterface.class);
            // Coordinates use Java's default double formatting, so 12.5 and 77.25 give
            // json?latlng=12.5,77.25 followed by the key parameter.
            Call call = getInterface.getLocationResponse("json?latlng=" + location.latitude + "," + location.longitude + "&key=" + getResources().getString(R.string.api_key_location));
            // enqueue returns at once and the callback runs later, so the address returned below
            // never comes from this request.
            call.enqueue(new Callback<GeoCoderResponseModel>() {
                @Override
                public void onResponse(Call<GeoCoderResponseModel> call, Response<GeoCoderResponseModel> response) {
                    GeoCoderResponseModel responseModel = response.body();
                    if (responseModel == null) return; // an error status has no body
                    ArrayList<GeoCoderResult> geoCoderResults = responseModel.getGeoCoderResult();
                    if (geoCoderResults.size() > 0) {
                        GeoCoderDataParcer geoCoderDataParcer = new GeoCoderDataParcer();
                        // Only the first result is used; any later results are ignored.
                        address = geoCoderDataParcer.parseGeoCoderResult(geoCoderResults.get(0));
                        // The coordinates stored are the ones the caller asked about, not the
                        // geometry in the response.
                        address.setLattitude(location.latitude);
                        address.setLongitude(location.longitude);
                        listener.onAddressGet(address);
                    }
                    if (address != null) {
                        Log.e("Curr Address", "=" + address.getFormatedAddress());
                    }
                }

                @Override
                public void onFailure(Call<GeoCoderResponseModel> call, Throwable t) {

                }
            });
        }
        // Returns the field as it stands at this moment: null if no lookup has completed yet,
        // otherwise the address from an earlier completed lookup.
        return address;
    }

    /**
     * Forward lookup. It follows the same flow as the coordinate version, but the query is free
     * text and the coordinates come from the response geometry.
     */
    public Address getLocationAddressMapAPI(final String locationData, final LocationActivity.AddressGetListener listener) {
        if (!TextUtils.isEmpty(locationData) && AppUtil.isNetworkAvailable()) {
            final GeoCoderGETInterface getInterface = retrofit.create(GeoCoderGETInterface.class);
            // Uri.encode escapes the query so that spaces and reserved characters cannot split or
            // cut off the query string; "Main St & 5th" becomes Main%20St%20%26%205th.
            Call call = getInterface.getLocationResponse("json?address=" + Uri.encode(locationData) + "&key=" + getResources().getString(R.string.api_key_location));
            call.enqueue(new Callback<GeoCoderResponseModel>() {
                @Override
                public void onResponse(Call<GeoCoderResponseModel> call, Response<GeoCoderResponseModel> response) {
                    GeoCoderResponseModel responseModel = response.body();
                    if (responseModel == null) return; // an error status has no body
                    ArrayList<GeoCoderResult> geoCoderResults = responseModel.getGeoCoderResult();
                    if (geoCoderResults.size() > 0) {
                        GeoCoderDataParcer geoCoderDataParcer = new GeoCoderDataParcer();
                        address = geoCoderDataParcer.parseGeoCoderResult(geoCoderResults.get(0));
                        // Coordinates are copied only when the first result has geometry and a
                        // location; otherwise the Address keeps null coordinates and is still
                        // passed to the listener.
                        if (geoCoderResults != null && geoCoderResults.size() > 0 && geoCoderResults.get(0) != null && geoCoderResults.get(0).getGeometry() != null) {
                            Location location = geoCoderResults.get(0).getGeometry().getLocation();
                            if (location != null) {
                                address.setLattitude(location.getLat());
                                address.setLongitude(location.getLng());
                            }
                        }
                        listener.onAddressGet(address);
                    }
                    if (address != null) {
                        Log.e("Curr Address", "=" + address.getFormatedAddress());
                    }
                }

                @Override
                public void onFailure(Call<GeoCoderResponseModel> call, Throwable t) {

                }
            });
        }
        return address;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Runs after every client has unbound; stopSelf ends the service even if it was also
        // started, so a later bind begins with a new onBind and a fresh client.
        stopSelf();
        return super.onUnbind(intent);
    }

    /**
     * Given to clients in the same process by onBind; getServiceObj hands them the service object
     * so they can call the lookup methods directly.
     */
    public class ServiceBinder extends Binder {
        public GeoCoderService getServiceObj() {
            return GeoCoderService.this;
        }
    }
}
