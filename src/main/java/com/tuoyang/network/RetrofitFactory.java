/*
 * Builds Retrofit instances that parse with Gson and can return both RxJava 1 and RxJava 2 types.
 * The two methods differ only in the order the call adapter factories are added. Retrofit tries
 * factories in that order, so the first one added gets the first chance to adapt a given return
 * type.
 */
package com.tuoyang.network;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit 工厂：Gson 解析。getRetrofit 以 RxJava 1 的 Observable 为主，getRetrofit2 以
 * RxJava 2 的 Flowable 为主；同一个 ApiService 两种都有，所以两者都能适配另一种。
 */
public class RetrofitFactory {

    /**
     * Each call builds a new Retrofit instance; nothing is cached.
     */
    public static Retrofit getRetrofit(String baseUrl, OkHttpClient client) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    public static Retrofit getRetrofit2(String baseUrl, OkHttpClient client) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
