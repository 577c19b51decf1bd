package com.valdabex.api;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One Retrofit client for the app's backend. The server comes from the "valdabex.server" setting
 * (a system property), which points at this machine; the API, the pictures and the geocoder hang
 * off it.
 */
public class RestClient {

    public static final String SERVER = System.getProperty("valdabex.server", "http://localhost:8765/");
    public static final String BASE_URL = SERVER + "datingapp/api/";
    public static final String IMAGE_URL = SERVER + "datingapp/uploads/profile_picture/";
    public static final String GEOCODER_URL = SERVER + "maps/api/geocode/";

    private static ApiInterface apiInterface;

    public static synchronized ApiInterface get() {
        if (apiInterface == null) {
            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
            interceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(interceptor).build();
            apiInterface = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(client)
                    .build()
                    .create(ApiInterface.class);
        }
        return apiInterface;
    }
}
