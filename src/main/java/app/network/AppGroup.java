package app.network;

import android.util.Log;

import java.util.concurrent.atomic.AtomicLong;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class AppGroup {
    // Running total of the response bytes that the SDK clients received.
    public static final AppGroup totalSize = new AppGroup();

    private final AtomicLong bytes = new AtomicLong();

    private AppGroup() {
    }

    // An interceptor that adds each response's body length to the total and logs the total.
    public Interceptor createInterceptor() {
        return chain -> {
            Response response = chain.proceed(chain.request());
            ResponseBody body = response.body();
            long length = body != null ? body.contentLength() : -1;
            if (length > 0) {
                Log.d("AppGroup", "received " + bytes.addAndGet(length) + " bytes in all");
            }
            return response;
        };
    }
}
