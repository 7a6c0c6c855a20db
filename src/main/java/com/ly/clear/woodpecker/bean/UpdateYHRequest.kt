package com.ly.clear.woodpecker.bean

/** Asks the server for the config entry [configKey] of a channel. */
class UpdateYHRequest {
    var appSource: String? = null
    var channelName: String? = null
    var configKey: String? = null
}
