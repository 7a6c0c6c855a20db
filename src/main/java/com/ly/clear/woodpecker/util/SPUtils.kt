package com.ly.clear.woodpecker.util

/**
 * The app's name for the SDK's SPUtils: it reads and writes the same store, so a token saved under
 * either name is seen under both.
 */
class SPUtils private constructor() {

    fun getString(key: String): String = com.gzh.base.ybuts.SPUtils.getInstance().getString(key)

    fun getString(key: String, defValue: String): String =
        com.gzh.base.ybuts.SPUtils.getInstance().getString(key, defValue)

    fun put(key: String, value: String?) = com.gzh.base.ybuts.SPUtils.getInstance().put(key, value)

    companion object {
        private val instance = SPUtils()

        @JvmStatic
        fun getInstance(): SPUtils = instance
    }
}
