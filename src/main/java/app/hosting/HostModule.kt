/*
 * Lazily creates one ApiService for hostType and adds the interceptor from
 * TrafficCounter.totalSize to the HTTP client builder.
 */
package app.hosting

import app.network.ApiService
import app.network.TrafficCounter
import app.network.BaseApiClient
import okhttp3.OkHttpClient

class HostModule(hostType: Int) : BaseApiClient() {

    @JvmField
    val lazyHost: Lazy<ApiService> = lazy {
        createService(ApiService::class.java, hostType)
    }

    val host: ApiService
        get() = lazyHost.value

    override fun configureBuilder(builder: OkHttpClient.Builder) {
        builder.addInterceptor(TrafficCounter.totalSize.createInterceptor())
    }
}
