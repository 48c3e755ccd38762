/*
 * Builds one Retrofit instance per process and hands out service implementations from it. The
 * first getInstance call fixes the base URL and timeouts; later calls ignore their context and
 * return the same object. Replies are decoded with Gson, and calls may return RxJava Observables.
 */
package com.brivirix.gas.common;

import android.content.Context;

import com.brivirix.gas.R;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Makes the API services. The server's address is the setting R.string.server_url, or the system
 * property "gas.server" where it is given.
 */
public class RetrofitManager {
    private static RetrofitManager instance;
    private final Retrofit mRetrofit;

    private RetrofitManager(Context context) {
        // Retrofit requires this URL to end in "/" and throws IllegalArgumentException otherwise.
        String baseUrl = System.getProperty("gas.server", context.getString(R.string.server_url));
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        mRetrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    /**
     * Synchronized so that two first calls on different threads cannot build two instances.
     */
    public static synchronized RetrofitManager getInstance(Context context) {
        if (instance == null) {
            // The application context is passed on, so the singleton holds no activity.
            instance = new RetrofitManager(context.getApplicationContext());
        }
        return instance;
    }

    public <T> T createService(Class<T> service) {
        return mRetrofit.create(service);
    }
}
