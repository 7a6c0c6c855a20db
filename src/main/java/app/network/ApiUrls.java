package app.network;

import com.ly.clear.woodpecker.api.YHRetrofitClient;

public final class ApiUrls {

    private ApiUrls() {
    }

    /**
     * Base URL of the SDK API for the given host type. Every type points at the one setting the app
     * server uses (yh_api_base_url, or the system property yh.api.baseUrl), which names this machine.
     */
    public static String baseUrl(int hostType) {
        return YHRetrofitClient.baseUrl();
    }
}
