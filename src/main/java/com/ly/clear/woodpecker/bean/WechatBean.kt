package com.ly.clear.woodpecker.bean

import com.google.gson.annotations.SerializedName

/** A WeChat Pay order, passed to WXPayUtil as its JSON. */
class WechatBean(
    val appid: String?,
    val partnerid: String?,
    val prepayid: String?,
    @SerializedName("package") val packageValue: String?,
    val noncestr: String?,
    val timestamp: String?,
    val sign: String?,
)
