package com.ly.clear.woodpecker.api;

import com.ly.clear.woodpecker.R;
import com.ly.clear.woodpecker.app.MyYHApplication;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Client of the app server. The base URL is the setting {@code yh_api_base_url}
 * (res/values/strings_b.xml); the system property {@code yh.api.baseUrl} overrides it, so a start or
 * a test can point the app at a server it started. Written in Java so that Kotlin callers reach the
 * service both as {@code .service} and as {@code .getService()}.
 */
public class YHRetrofitClient {

    public static final String BASE_URL_PROPERTY = "yh.api.baseUrl";

    private static final OkHttpClient HTTP_CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();

    private final ApiYHService service;

    /**
     * @param hostType which server to talk to; the app has one, the app server (2).
     */
    public YHRetrofitClient(int hostType) {
        service = new Retrofit.Builder()
                .client(HTTP_CLIENT)
                .baseUrl(baseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiYHService.class);
    }

    public ApiYHService getService() {
        return service;
    }

    public static String baseUrl() {
        String url = System.getProperty(BASE_URL_PROPERTY);
        if (url == null || url.isEmpty()) {
            url = MyYHApplication.Companion.getCONTEXT().getString(R.string.yh_api_base_url);
        }
        return url.endsWith("/") ? url : url + "/";
    }
}
