/*
 * Retrofit interface for two GET endpoints returning RxJava 1 Observables, with a nested factory
 * that builds the implementation. create turns a tag into a base URL through BaseUrlResolver and
 * attaches an OkHttp client with 30-second timeouts and connection retry. It also sets
 * FastJsonConverterFactory to parse the bodies. Every create call builds a new client and Retrofit
 * instance.
 */
package com.velnorel.lemon.network.api;

import com.velnorel.lemon.appconstant.BaseUrlResolver;
import com.velnorel.lemon.bean.AmapAdministrativeDivisionBean;
import com.velnorel.lemon.bean.GetChildByGudbean;
import com.velnorel.lemon.network.converter.FastJsonConverterFactory;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface ApiService {

    /**
     * 用fastjson解析
     */
    @GET("v3/config/district?")
    Observable<AmapAdministrativeDivisionBean> getDistricts(@QueryMap Map<String, String> params);

    /**
     * Retrofit URL-encodes userId into the query string and omits the parameter when userId is
     * null.
     */
    @GET("phone/getChildByGud?")
    Observable<GetChildByGudbean> getChildByGud(@Query("userId") String userId);

    //自定义一个创建ApiService的工厂
    class ServiceFactory {
        public static ApiService create(String tag) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            // NONE level keeps request and response data out of the device log.
            logging.setLevel(HttpLoggingInterceptor.Level.NONE);
            // Interceptors run in the order added, so the pass-through one sees each request
            // before the logging one.
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .addInterceptor(new Interceptor() {
                        // 原样转发请求
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            return chain.proceed(chain.request());
                        }
                    })
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(true)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .addInterceptor(logging)
                    .build();
            // Retrofit rejects a base URL whose path does not end in '/', and the relative paths
            // above are resolved against it.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(BaseUrlResolver.resolveBaseUrl(tag))
                    .client(okHttpClient)
                    .addConverterFactory(new FastJsonConverterFactory())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();

            // RxJavaCallAdapterFactory.create() makes each Observable run its call synchronously
            // on the subscribing thread, so callers must subscribe off the main thread.
            return retrofit.create(ApiService.class);
        }
    }
}
