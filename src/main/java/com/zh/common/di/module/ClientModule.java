package com.zh.common.di.module;

import com.zh.common.http.ApiManager;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Builds the Retrofit services. Every INetService call passes a full URL, so the base URL only
 * has to be a valid one.
 */
public class ClientModule {

    private static ClientModule instance;

    private Retrofit retrofit;

    public static synchronized ClientModule getInstance() {
        if (instance == null) {
            instance = new ClientModule();
        }
        return instance;
    }

    /**
     * The scalars converter comes first, so Observable&lt;String&gt; calls get the raw body; every
     * other type is parsed by Gson. Built once, so every service shares one OkHttpClient.
     */
    public synchronized Retrofit provideRequestService(ClientModule clientModule) {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(ApiManager.mapboxGeocode)
                    .client(new OkHttpClient())
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return retrofit;
    }

    public <T> T createRequest(Class<T> cls) {
        return provideRequestService(this).create(cls);
    }
}
