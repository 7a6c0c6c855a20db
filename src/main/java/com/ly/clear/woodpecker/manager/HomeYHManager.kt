package com.ly.clear.woodpecker.manager

import cleaner.core.base.common.util.UserManager
import com.ly.clear.woodpecker.bean.TokenBean

/**
 * The home screen's figures: the junk size found by the home scan (set by the home tab, shown on
 * the banner's scan card), and the current user as held by [UserManager].
 */
class HomeYHManager private constructor() {

    private var size: Int = 0

    /** The current user: the one held by [UserManager]. */
    val user: TokenBean?
        get() = UserManager.getInstance().token

    fun setTotalSize(size: Int) {
        this.size = size
    }

    /** The junk size in bytes. */
    fun totalSize(): Long = size.toLong()

    companion object {
        private val instance = HomeYHManager()

        @JvmStatic
        fun getInstance(): HomeYHManager = instance
    }
}
