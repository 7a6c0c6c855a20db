/*
 * Interceptor that gives each outgoing request and the stored header map to RequestDecorator, then
 * proceeds with the request its returned builder produces.
 */
package app.network;

import android.os.Build;

import androidx.annotation.RequiresApi;

import java.io.IOException;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class HeaderInterceptor implements Interceptor {
    public final Map<String, Object> headers;

    public HeaderInterceptor(Map<String, ? extends Object> headers) {
        // The cast keeps the caller's own map, not a copy.
        this.headers = (Map<String, Object>) headers;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request.Builder builder = RequestDecorator.INSTANCE.decorate(
                chain.request(), headers
        );
        return chain.proceed(builder.build());
    }
}
