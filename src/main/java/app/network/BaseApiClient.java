/*
 * Base for clients that build Retrofit services over a common OkHttp setup. createService calls
 * buildHttpClient for a new OkHttpClient, adds Gson conversion and the base URL from
 * ApiUrls.baseUrl, and creates the service proxy. buildHttpClient installs the header, logging and
 * body-copying interceptors in that order, sets 5-second connect and read timeouts, then hands the
 * builder to the subclass.
 */
package app.network;

import android.annotation.SuppressLint;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;

public abstract class BaseApiClient {

    // Reads the whole response body and hands back a response carrying a fresh copy of it
    @SuppressLint("BinaryOperationInTimber")
    public final Interceptor timingInterceptor = new Interceptor() {
        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request request = chain.request();
            long startTime = System.nanoTime();
            Response response = chain.proceed(chain.request());
            long responseTime = System.nanoTime();

            ResponseBody responseBody = response.body();
            MediaType contentType = responseBody != null ? responseBody.contentType() : null;
            // string() consumes the original body, so a new body has to replace it for later
            // readers.
            String content = responseBody != null ? responseBody.string() : null;

            // A missing body stays null, and the copy keeps the original content type.
            ResponseBody newResponseBody =
                    content != null ? ResponseBody.Companion.create(content, contentType) : null;

            Response.Builder builder = response.newBuilder();
            builder.body(newResponseBody);
            return builder.build();
        }
    };

    /**
     * Runs after the defaults are set, so a subclass can override the timeouts or add
     * interceptors.
     */
    public abstract void configureBuilder(OkHttpClient.Builder builder);

    /**
     * Read once per buildHttpClient call and handed to the HeaderInterceptor.
     */
    public Map<String, Object> defaultHeaders() {
        return new HashMap<>();
    }

    public final OkHttpClient buildHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        builder.addInterceptor(new HeaderInterceptor(defaultHeaders()));
        builder.addInterceptor(loggingInterceptor);
        builder.addInterceptor(timingInterceptor);
        builder.connectTimeout(5, TimeUnit.SECONDS);
        builder.readTimeout(5, TimeUnit.SECONDS);
        configureBuilder(builder);
        return builder.build();
    }

    /**
     * Each call builds its own OkHttpClient, so services from separate calls share no connection
     * pool.
     */
    public final <S> S createService(Class<S> serviceClass, int baseUrlType) {
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.client(buildHttpClient());
        builder.addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create());
        builder.baseUrl(ApiUrls.baseUrl(baseUrlType));
        return builder.build().create(serviceClass);
    }
}
