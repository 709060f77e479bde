package com.galnovel.fortunetarot.http.response;

import java.io.IOException;

import okhttp3.Interceptor;

/**
 * Interceptor of the tarot API client: passes each call through.
 */
public class ResponseIntercepter implements Interceptor {

    @Override
    public okhttp3.Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
