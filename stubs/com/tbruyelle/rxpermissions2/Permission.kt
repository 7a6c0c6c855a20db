// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2), which no registry here serves:
// the answer for one runtime permission, as RxPermissions emits it.
package com.tbruyelle.rxpermissions2

class Permission(
    @JvmField val name: String,
    @JvmField val granted: Boolean,
    @JvmField val shouldShowRequestPermissionRationale: Boolean = false
) {
    override fun toString() = "Permission{name='$name', granted=$granted, " +
        "shouldShowRequestPermissionRationale=$shouldShowRequestPermissionRationale}"
}
