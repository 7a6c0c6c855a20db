package com.ly.clear.woodpecker.bean

/** A config entry: [configValue] is its JSON text (an [UpdateYHInfoBean] for the version entry), [status] 1 when active. */
class UpdateYHConfig(val configValue: String?, val status: Int)
