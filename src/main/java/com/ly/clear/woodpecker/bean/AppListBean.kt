package com.ly.clear.woodpecker.bean

import android.graphics.drawable.Drawable

/** An installed user app. */
data class AppListBean(
    val label: String,
    val package_name: String,
    val icon: Drawable,
    var isSelect: Boolean = false
)
