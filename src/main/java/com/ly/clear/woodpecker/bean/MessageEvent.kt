package com.ly.clear.woodpecker.bean

/** EventBus message; [event] names what happened ("update_user_date", "vip_open_success", ...). */
class MessageEvent(val data: Any? = null, val event: String? = null, val type: Int = 0, val obj: Any? = null)
