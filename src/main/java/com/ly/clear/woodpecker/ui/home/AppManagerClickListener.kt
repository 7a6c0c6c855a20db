/*
 * Handles a NewHomeFragment click event: inside jumpTodo, it opens AppListActivity when the
 * app-list permission check passes, and otherwise asks the fragment to show its dialog.
 */
package com.ly.clear.woodpecker.ui.home

import com.ly.clear.woodpecker.util.AppListUtils
import com.ly.clear.woodpecker.util.MmkvUtil
import com.ly.clear.woodpecker.util.RxUtils
import org.jetbrains.anko.internals.AnkoInternals

class AppManagerClickListener(private val fragment:NewHomeFragment):RxUtils.OnEvent{
    override fun onEventClick() {
        fragment.jumpTodo {
            if (AppListUtils.isOpenGetAppListPermission(fragment.activity!!)) {
                // The isFirst flag is stored as true only on the permitted path, before the
                // launch.
                MmkvUtil.set("isFirst",true)
                AnkoInternals.internalStartActivity(fragment.requireActivity(), AppListActivity::class.java, arrayOf())
            } else {
                fragment.showDialog("应用管理")
            }
        }

    }

}
