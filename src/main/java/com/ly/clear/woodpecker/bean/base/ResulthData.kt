package com.ly.clear.woodpecker.bean.base

/**
 * Outcome of a server call as the repositories hand it on.
 */
sealed class ResulthData<out T> {
    data class Success<out T>(val data: T) : ResulthData<T>()
    data class Error(val exception: Exception) : ResulthData<Nothing>()
}
