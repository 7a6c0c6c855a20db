package com.ly.clear.woodpecker.bean

/**
 * VIP price list and pay ways, "type,state" pairs joined by "_" (type 1 WeChat, 2 Alipay; state 1 preselected).
 */
class PayConfigBean(val payMethod: String?, val payPriceList: List<PayPrice>?)
