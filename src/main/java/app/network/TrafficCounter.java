package app.network;

import android.util.Log;

import java.util.concurrent.atomic.AtomicLong;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class TrafficCounter {
    // Running total of the response bytes that the SDK clients received.
    public static final TrafficCounter totalSize = new TrafficCounter();

    private final AtomicLong bytes = new AtomicLong();

    private TrafficCounter() {
    }

    // An interceptor that adds each response's body length to the total and logs the total.
    public Interceptor createInterceptor() {
        return chain -> {
            Response response = chain.proceed(chain.request());
            ResponseBody body = response.body();
            long length = body != null ? body.contentLength() : -1;
            if (length > 0) {
                Log.d("TrafficCounter", "received " + bytes.addAndGet(length) + " bytes in all");
            }
            return response;
        };
    }
}
