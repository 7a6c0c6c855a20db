/*
 * Passes login and SMS-code requests, each with a body, center and base URL, to the remote data
 * source and returns its ResulthData as is.
 */
package app.main.base.common.repository

import com.ly.clear.woodpecker.bean.TokenBean
import com.ly.clear.woodpecker.bean.base.ResulthData
import app.cleaner.core.common.repository.datasource.RemotehDataSource

class LoginRepository(private val loginRemoteDataSource: RemotehDataSource) {

    suspend fun login(requestBody: Map<String, Any>, center: String, exBaseUrl: String): ResulthData<TokenBean> {
        // Both branches return the same result, so a failure is never turned into an exception
        // here; callers must check for Success themselves.
        return when (val result = loginRemoteDataSource.login(requestBody,center,exBaseUrl)) {
            is ResulthData.Success -> {
                result
            }
            else -> {
                result
            }
        }
    }

    /**
     * The result is typed ResulthData<*>, so the SMS payload type is not fixed for callers.
     */
    suspend fun getSMS(requestBody: Map<String, Any>,center: String,exBaseUrl: String): ResulthData<*> {
        return when (val result = loginRemoteDataSource.getSMS(requestBody,center,exBaseUrl)) {
            is ResulthData.Success -> {
                result
            }
            else -> {
                result
            }
        }
    }
}
