package com.ly.clear.woodpecker.bean

import android.graphics.drawable.Drawable

/**
 * One row of the deep-clean lists. type: 1 apk, 2 image, 3 video, 4 pdf, 5 zip, 0 an app
 * (nothing on disk to delete).
 */
class CustomItemData(
    val name: String,
    val path: String,
    val size: Long,
    var isSelect: Boolean,
    val drawable: Drawable?,
    val type: Int
)
