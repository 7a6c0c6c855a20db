package com.ly.clear.woodpecker.bean

/** A row of the WeChat clean list (simulated sizes); icon is a mipmap resource. */
class WeixinCleanData(
    val icon: Int,
    val name: String,
    val desc: String,
    val size: Long,
    var checked: Boolean
)
