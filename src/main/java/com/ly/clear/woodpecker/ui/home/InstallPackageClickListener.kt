/*
 * Handles a NewHomeFragment click by running jumpTodo, then checking the getPermissionExternal()
 * permission. Its callback opens LargeFileAndInstallPackageCleanActivity with extra type 3.
 */
package com.ly.clear.woodpecker.ui.home

import com.ly.clear.woodpecker.util.RxUtils
import org.jetbrains.anko.internals.AnkoInternals
import com.app.base.common.ext.checkPermission

class InstallPackageClickListener(private val fragment:NewHomeFragment):RxUtils.OnEvent{
    override fun onEventClick() {
        fragment.jumpTodo{
            fragment.requireActivity().checkPermission(fragment.getPermissionExternal()) {
                AnkoInternals.internalStartActivity(fragment.requireActivity(), LargeFileAndInstallPackageCleanActivity::class.java, arrayOf("type" to 3))
            }
        }
    }

}
