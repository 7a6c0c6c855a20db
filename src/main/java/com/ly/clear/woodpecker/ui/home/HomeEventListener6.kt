package com.ly.clear.woodpecker.ui.home

import com.ly.clear.woodpecker.util.RxUtils
import org.jetbrains.anko.internals.AnkoInternals
import com.base.library.core.permission.requestPermissions

class HomeEventListener6(private val fragment:NewHomeFragment):RxUtils.OnEvent{
    override fun onEventClick() {
        fragment.jumpTodo{
            // The large-file activity opens with type 3 only after permissionExternal is granted,
            // all inside jumpTodo.
            requestPermissions(fragment.requireActivity(), *fragment.permissionExternal) {
                AnkoInternals.internalStartActivity(fragment.requireActivity(), LargeFileAndInstallPackageCleanActivity::class.java, arrayOf("type" to 3))
            }
        }
    }

}
