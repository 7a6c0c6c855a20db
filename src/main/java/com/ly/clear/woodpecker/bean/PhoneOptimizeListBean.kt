package com.ly.clear.woodpecker.bean

/** A row of the optimize suggestion list; needVip marks the features behind the VIP gate. */
class PhoneOptimizeListBean(
    val phoneOptimizeId: Int,
    val phoneOptimizeIcon: Int,
    val phoneOptimizeTitle: String,
    val phoneOptimizeMessage: String,
    val needVip: Boolean
)
