/*
 * Reads the token from the application's user storage anew for each request, so a later login or
 * logout applies to the next call, and adds it to a copy of the request.
 */
package com.prinelio.base_code.http;

import android.text.TextUtils;

import com.prinelio.base_code.base.ui.BaseApplication;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the session token (when the app holds one) as the "token" header of every request.
 */
public class TokenInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String token = null;
        BaseApplication app = BaseApplication.getInstance();
        if (app != null && app.getUserStorage() != null) {
            token = app.getUserStorage().getToken();
        }
        if (TextUtils.isEmpty(token)) {
            return chain.proceed(request);
        }
        // header() replaces any token header already on the request instead of adding a second
        // one.
        return chain.proceed(request.newBuilder().header("token", token).build());
    }
}
