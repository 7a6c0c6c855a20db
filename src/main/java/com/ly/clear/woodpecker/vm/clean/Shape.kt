package com.ly.clear.woodpecker.vm.clean

import cleaner.core.base.common.model.app.AppGroup

/**
 * The finished result of one scan: the groups it found.
 */
class Shape(private val groups: List<AppGroup>) {

    private var checked = false

    fun items(): List<AppGroup> = groups

    fun size(): Long = groups.sumOf { it.size() }

    fun isChecked(): Boolean = checked

    fun setChecked(checked: Boolean) {
        this.checked = checked
        groups.forEach { it.setChecked(checked) }
    }
}
