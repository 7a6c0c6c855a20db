package com.ly.clear.woodpecker.bean

/** Binds a phone number, checked by its SMS code, to a WeChat sign-in ([uuid]). */
class WxAuthBindMobileRequest {
    var verifyCode: String? = null
    var mobile: String? = null
    var uuid: String? = null
}
