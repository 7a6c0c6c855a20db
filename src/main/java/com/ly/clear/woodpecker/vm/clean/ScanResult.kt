package com.ly.clear.woodpecker.vm.clean

import cleaner.core.base.common.model.app.AppGroup

/**
 * The finished result of one scan: the groups it found.
 */
class ScanResult(private val groups: List<AppGroup>) {

    fun items(): List<AppGroup> = groups

    fun size(): Long = groups.sumOf { it.size() }

    fun setChecked(checked: Boolean) {
        groups.forEach { it.setChecked(checked) }
    }
}
