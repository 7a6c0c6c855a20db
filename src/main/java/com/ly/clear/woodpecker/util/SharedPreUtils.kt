package com.ly.clear.woodpecker.util

import android.content.Context
import com.ly.clear.woodpecker.app.MyYHApplication

/** The shared-preferences file of account data; cleared on logout and account cancellation. */
class SharedPreUtils private constructor() {

    fun clearAllData() {
        MyYHApplication.CONTEXT.getSharedPreferences("share_data", Context.MODE_PRIVATE).edit().clear().apply()
    }

    companion object {
        private val instance = SharedPreUtils()

        @JvmStatic
        fun getInstance(): SharedPreUtils = instance
    }
}
