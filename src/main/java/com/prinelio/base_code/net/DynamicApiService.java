package com.prinelio.base_code.net;

import io.reactivex.f;

import okhttp3.w;

import retrofit2.http.GET;
import retrofit2.http.Url;

public interface DynamicApiService<T> {

    @GET
    f<w> getDynamicData(@Url String dynamicUrl);

}
