/*
 * Retrofit service declaring one POST to client.do that sends a raw request body and emits the
 * parsed Root as an Observable.
 */
package com.tordefen.retrofit;

import com.tordefen.mvp.m.Root;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface MianServise {
    String BASE_URL = "http://203.0.113.10:9090/fsisb/";

    @POST("client.do")
    Observable<Root> updateApp(@Body RequestBody body);


}
