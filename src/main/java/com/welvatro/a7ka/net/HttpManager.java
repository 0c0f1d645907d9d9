/*
 * Lazily created singleton that hands out ApiService implementations, building and caching one
 * Retrofit instance per distinct base URL over a single shared OkHttp client.
 */
package com.welvatro.a7ka.net;

import com.welvatro.a7ka.utils.util.UI;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit services over one OkHttp client, one service per base URL.
 */
public class HttpManager {

    /**
     * Set on the first getInstance call, which is synchronized so two threads cannot each create
     * one.
     */
    private static HttpManager mInstance;

    private final OkHttpClient mClient = new OkHttpClient();
    /**
     * Keyed by the slash-terminated base URL; entries are never removed.
     */
    private final Map<String, ApiService> mServices = new HashMap<>();

    public static synchronized HttpManager getInstance() {
        if (mInstance == null) {
            mInstance = new HttpManager();
        }
        return mInstance;
    }

    /**
     * The service for the current base URL (UI.getBaseUrl()).
     */
    public ApiService getApiService() {
        // Reads UI.getBaseUrl on every call, so a changed base URL gets its own cached service.
        return getApiService(UI.getBaseUrl());
    }

    public synchronized ApiService getApiService(String baseUrl) {
        if (!baseUrl.endsWith("/")) {
            baseUrl += "/";
        }
        ApiService service = mServices.get(baseUrl);
        if (service == null) {
            service = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(mClient)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(ApiService.class);
            mServices.put(baseUrl, service);
        }
        return service;
    }
}
