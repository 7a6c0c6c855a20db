package com.ly.clear.woodpecker.util

import com.ly.clear.woodpecker.bean.base.ResulthData
import kotlinx.coroutines.CancellationException

/**
 * Runs a server call; a failure it throws (no network, timeout, bad reply) becomes [ResulthData.Error].
 */
suspend fun <T> safeApiCall(call: suspend () -> ResulthData<T>): ResulthData<T> {
    return try {
        call()
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        ResulthData.Error(e)
    }
}
