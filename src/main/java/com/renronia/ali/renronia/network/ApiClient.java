package com.renronia.ali.renronia.network;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit client for WebService.WEBSERVER, reading the JSON answers with Gson.
 */
public class ApiClient {

    public static Retrofit getClient() {
        return new Retrofit.Builder()
                .baseUrl(WebService.WEBSERVER)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
