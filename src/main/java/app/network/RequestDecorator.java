package app.network;

import java.util.Map;

import okhttp3.Request;

public final class RequestDecorator {
    public static final RequestDecorator INSTANCE = new RequestDecorator();

    private RequestDecorator() {
    }

    // Copies the request and sets each given header on the copy; null values are left out.
    public Request.Builder decorate(Request request, Map<String, Object> headers) {
        Request.Builder builder = request.newBuilder();
        for (Map.Entry<String, Object> header : headers.entrySet()) {
            if (header.getValue() != null) {
                builder.header(header.getKey(), String.valueOf(header.getValue()));
            }
        }
        return builder;
    }
}
