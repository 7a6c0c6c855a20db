/*
 * Sends a FeedYHbackBean to the injected RemotehDataSource's feedback call and returns its
 * ResulthData<String> unchanged, whether Success or not. Being suspend, it must run inside a
 * coroutine.
 */
package app.cleaner.woodpecker.data.repository

import com.ly.clear.woodpecker.bean.FeedYHbackBean
import com.ly.clear.woodpecker.bean.base.ResulthData
import app.cleaner.core.common.repository.datasource.RemotehDataSource

class FeedbackhRepository(private val feedbackRemotehDataSource: RemotehDataSource) {
    suspend fun feedback(bean:FeedYHbackBean): ResulthData<String> {
        val result = feedbackRemotehDataSource.feedback(bean)
        if (result is ResulthData.Success) {
            // success needs no extra handling here
        }
        return result
    }
}
