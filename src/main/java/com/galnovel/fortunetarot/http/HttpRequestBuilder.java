/*
 * Builds one shared Retrofit instance over an OkHttp client with fixed timeouts, a response
 * interceptor and a body-level logger, and hands out typed service proxies from it. The instance
 * sits in a nested holder class, so it is created on the first getInstance call. Each request
 * class shown calls createService once in its constructor and keeps the proxy in a field.
 */
package com.galnovel.fortunetarot.http;

import com.galnovel.fortunetarot.http.response.ResponseIntercepter;
import com.galnovel.publicutils.HttpUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpRequestBuilder {
    /**
     * The JVM initializes this holder class once, on first access, so exactly one builder is
     * created, and only when first needed.
     */
    public static class InstanceHolder {
        public static final HttpRequestBuilder instance = new HttpRequestBuilder();

        public static HttpRequestBuilder getInstance2() {
            return instance;
        }
    }

    public static HttpRequestBuilder getInstance(){
        return InstanceHolder.getInstance2();
    }

    /**
     * The client is built from this builder once, in the constructor; changes made to it
     * afterwards do not reach mRetrofit.
     */
    public OkHttpClient.Builder mBuilder = new OkHttpClient.Builder();

    public final static int DEFAULT_CONN_TIMEOUT = 5000;
    public final static int DEFAULT_READ_TIMEOUT = 10000;

    public Retrofit mRetrofit;

    private HttpRequestBuilder() {
        // HttpUtils, on loading, points the HTTP proxy at the backend setting (fortune.backend).
        HttpUtils.sDomainName.length();
        mBuilder.connectTimeout(DEFAULT_CONN_TIMEOUT, TimeUnit.MILLISECONDS);
        mBuilder.readTimeout(DEFAULT_READ_TIMEOUT, TimeUnit.MILLISECONDS);
        // Application interceptors run in the order added, so ResponseIntercepter wraps the
        // logging interceptor added below.
        mBuilder.addInterceptor(new ResponseIntercepter());

        HttpLoggingInterceptor.Level logLevel = HttpLoggingInterceptor.Level.BODY;
        // The logger's log method has an empty body, so BODY-level lines are produced and then
        // dropped.
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
            }
        });
        loggingInterceptor.setLevel(logLevel);
        mBuilder.addInterceptor(loggingInterceptor);

        // Service paths without a leading slash resolve under this base URL; Retrofit rejects a
        // base URL that does not end in a slash.
        mRetrofit = new Retrofit.Builder()
                .client(mBuilder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl("http://api.tarot.example/")
                .build();
    }

    /**
     * The cast is unchecked: the caller's T must be the interface passed in, or the assignment
     * throws ClassCastException.
     */
    public <T> T createService(Class service){
        return (T)mRetrofit.create(service);
    }
}
