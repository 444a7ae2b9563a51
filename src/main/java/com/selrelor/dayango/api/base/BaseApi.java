/*
 * Builds one OkHttpClient when the class loads and hands it to Retrofit to create typed API
 * services, either per subclass instance or through a static factory. Every service built here
 * shares that client, so its interceptors and its 20-second connect, read and write timeouts apply
 * to all of them. Each request runs, with no proxy, through logging, network check, headers,
 * common parameters, signing and response handling, in the order they were added.
 */
package com.selrelor.dayango.api.base;

import com.selrelor.dayango.BuildConfig;
import com.selrelor.dayango.api.tool.LogInterceptor;
import com.selrelor.dayango.api.tool.NetworkCheckInterceptor;
import com.selrelor.dayango.api.tool.RequestHeaderTool;
import com.selrelor.dayango.api.tool.RequestParamTool;
import com.selrelor.dayango.api.tool.RequestSignInterceptor;
import com.selrelor.dayango.api.tool.ResponseInterceptor;
import com.tuoyang.network.RetrofitFactory;

import java.net.Proxy;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class BaseApi<T> {

    protected T apiService;

    /**
     * Static and built once, so every service uses the same client and interceptors.
     */
    private static final OkHttpClient client;


    static {

        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        //屏蔽代理
        builder.proxy(Proxy.NO_PROXY);


        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // Body logging in every build type except "release", where nothing is logged.
        HttpLoggingInterceptor.Level level = "release".equals(BuildConfig.BUILD_TYPE) ? HttpLoggingInterceptor.Level.NONE :
                HttpLoggingInterceptor.Level.BODY;
        loggingInterceptor.setLevel(level);
        // Added first, so it logs the request as it arrives, before later interceptors add
        // headers, parameters or encryption.
        builder.addInterceptor(loggingInterceptor);

        //网络检测
        builder.addInterceptor(new NetworkCheckInterceptor());

        //请求头设置
        builder.addInterceptor(new RequestHeaderTool());
        //请求参数设置
        builder.addInterceptor(new RequestParamTool());

        builder.addInterceptor(new RequestSignInterceptor());

        builder.addInterceptor(new ResponseInterceptor());

        builder.addInterceptor(new LogInterceptor());

        builder.connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS);

        client = builder.build();
    }


    protected BaseApi(String baseUrl, Class<T> clazz) {
        Retrofit retrofit = com.tuoyang.network.RetrofitFactory.getRetrofit(baseUrl, client);
        apiService = retrofit.create(clazz);
    }


    /**
     * The flag's value is not read; choosing this overload selects RetrofitFactory.getRetrofit2
     * instead of getRetrofit.
     */
    protected BaseApi(String baseUrl, Class<T> clazz, boolean isApi2) {
        Retrofit retrofit = RetrofitFactory.getRetrofit2(baseUrl, client);
        apiService = retrofit.create(clazz);
    }


    protected static <U> U newService(String baseUrl, Class<U> clazz) {
        Retrofit newRetrofit = RetrofitFactory.getRetrofit(baseUrl, client);
        return newRetrofit.create(clazz);
    }




    /**
     * Builds a Retrofit with the RxJava2 call adapter and the Gson converter on the given builder,
     * client and base URL.
     */
    private Retrofit createRetrofit(Retrofit.Builder builder, OkHttpClient client, String url) {
        return builder
                .baseUrl(url)
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

}
