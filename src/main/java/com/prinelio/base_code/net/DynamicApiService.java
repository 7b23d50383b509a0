/*
 * Fetches the raw response body for a URL passed per call, overriding the base URL.
 */
package com.prinelio.base_code.net;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Url;

public interface DynamicApiService<T> {

    @GET
    Observable<ResponseBody> getDynamicData(@Url String dynamicUrl);

}
