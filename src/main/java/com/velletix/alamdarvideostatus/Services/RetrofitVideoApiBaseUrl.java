package com.velletix.alamdarvideostatus.Services;

import com.velletix.alamdarvideostatus.Utiltities.Constants;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One Retrofit instance on Constants.baseurl, built on first use and shared by every screen.
 */
public class RetrofitVideoApiBaseUrl {
    private static Retrofit retrofit;

    public static Retrofit getClient() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(Constants.baseurl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
