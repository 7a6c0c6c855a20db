package com.ly.clear.woodpecker.bean

/** An Alipay order: [form] is the order string handed to the Alipay SDK. */
class AliPayBean(val form: String?)
