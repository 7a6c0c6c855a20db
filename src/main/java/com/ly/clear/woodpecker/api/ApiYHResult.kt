package com.ly.clear.woodpecker.api

/**
 * The app server's reply: [code] 200 is success, [message] says why otherwise, [data] is the payload.
 */
class ApiYHResult<out T>(val code: Int, val message: String?, val data: T)
