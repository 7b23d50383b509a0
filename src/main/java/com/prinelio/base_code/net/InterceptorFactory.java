/*
 * Builds two logging interceptors for the HTTP client. One writes the method and URL before a
 * request goes on. The other times the call and writes the status code, URL and elapsed
 * milliseconds once an answer returns.
 */
package com.prinelio.base_code.net;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The logging interceptors of RetrofitClient: one notes each request, one each answer and its time.
 */
public class InterceptorFactory {

    private static final String TAG = "Http";

    public static Interceptor requestInterceptor() {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                Log.d(TAG, "--> " + request.method() + " " + request.url());
                return chain.proceed(request);
            }
        };
    }

    public static Interceptor responseInterceptor() {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                long start = System.nanoTime();
                Response response = chain.proceed(chain.request());
                // nanoTime measures elapsed time regardless of wall-clock changes; integer
                // division by 1,000,000 truncates, so 2,999,999 ns logs as 2 ms.
                long ms = (System.nanoTime() - start) / 1000000;
                Log.d(TAG, "<-- " + response.code() + " " + response.request().url() + " (" + ms + " ms)");
                return response;
            }
        };
    }
}
