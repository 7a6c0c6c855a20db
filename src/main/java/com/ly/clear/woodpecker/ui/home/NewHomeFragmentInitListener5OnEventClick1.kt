package com.ly.clear.woodpecker.ui.home

import app.common.core.base.permission.requestPermissions
import navigation.common.ui.internals.ActivityLauncher

class NewHomeFragmentInitListener5OnEventClick1(
    private val listener: NewHomeFragmentInitListener5
) : () -> Unit {
    override fun invoke() {
        // LargeFileAndInstallPackageCleanActivity is opened with type 2 only from the
        // requestPermissions callback for fragment.permissionExternal.
        listener.fragment
            .requireActivity()
            .requestPermissions(*listener.fragment.permissionExternal) {
                ActivityLauncher.startActivity(
                    listener.fragment.requireActivity(),
                    LargeFileAndInstallPackageCleanActivity::class.java,
                    arrayOf<Pair<String, Any?>>("type" to 2)
                )
            }
    }
}
