/*
 * Builds Retrofit service proxies that share one lazily created OkHttpClient, with Gson conversion
 * and RxJava 2 call adaptation so that service methods can return Observables.
 */
package com.prinelio.base_code.net;

import com.prinelio.base_code.http.TokenInterceptor;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {
    private static OkHttpClient client;

    public static <T> T create(final Class<T> service) {

        // A new Retrofit is built on each call, but the HTTP client and its interceptors are
        // reused.
        return new Retrofit.Builder()
                .baseUrl("https://api.example/Api/")
                .client(getClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(service);
    }

    private static OkHttpClient getClient() {
        if (client == null) {
            // Double-checked locking, so concurrent first calls create only one client.
            synchronized (RetrofitClient.class) {
                if (client == null) {
                    OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
                    // Application interceptors run in the order added: token, then request, then
                    // response interceptor.
                    builder.addInterceptor(new TokenInterceptor());
                    builder.addInterceptor(InterceptorFactory.requestInterceptor());
                    builder.addInterceptor(InterceptorFactory.responseInterceptor());
                    client = builder.build();
                }
            }
        }
        return client;
    }
}
