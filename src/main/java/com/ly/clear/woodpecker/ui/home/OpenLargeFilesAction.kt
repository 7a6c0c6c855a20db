/*
 * Runs as the jumpTodo callback of LargeFileClickListener, reaching the fragment through that
 * listener. It opens the large-file list with type 2 once the fragment's external storage
 * permission is granted.
 */
package com.ly.clear.woodpecker.ui.home

import com.app.base.common.ext.checkPermission
import org.jetbrains.anko.internals.AnkoInternals

class OpenLargeFilesAction(
    private val listener: LargeFileClickListener
) : () -> Unit {
    override fun invoke() {
        // LargeFileAndInstallPackageCleanActivity is opened with type 2 only from the
        // requestPermissions callback for fragment.permissionExternal.
        listener.fragment
            .requireActivity()
            .checkPermission(listener.fragment.getPermissionExternal()) {
                AnkoInternals.internalStartActivity(
                    listener.fragment.requireActivity(),
                    LargeFileAndInstallPackageCleanActivity::class.java,
                    arrayOf<Pair<String, Any?>>("type" to 2)
                )
            }
    }
}
