package com.ly.clear.woodpecker.util

import android.content.Context
import android.content.SharedPreferences
import com.ly.clear.woodpecker.app.MyYHApplication

/**
 * The app's key-value store. It is kept in SharedPreferences: MMKV's native library does not load
 * on a JVM host.
 */
object MmkvUtil {

    private val prefs: SharedPreferences
        get() = MyYHApplication.CONTEXT.getSharedPreferences("mmkv_default", Context.MODE_PRIVATE)

    @JvmStatic
    fun set(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()

    @JvmStatic
    fun set(key: String, value: Long) = prefs.edit().putLong(key, value).apply()

    @JvmStatic
    fun set(key: String, value: Int) = prefs.edit().putInt(key, value).apply()

    @JvmStatic
    fun set(key: String, value: String?) = prefs.edit().putString(key, value).apply()

    @JvmStatic
    fun getBoolean(key: String): Boolean = prefs.getBoolean(key, false)

    /** Like [getBoolean] for switches that start on: true until set otherwise. */
    @JvmStatic
    fun getBooleanDefaultTrue(key: String): Boolean = prefs.getBoolean(key, true)

    @JvmStatic
    fun getLong(key: String): Long = prefs.getLong(key, 0L)

    @JvmStatic
    fun getInt(key: String): Int = prefs.getInt(key, 0)

    @JvmStatic
    fun getString(key: String): String = prefs.getString(key, "") ?: ""
}
