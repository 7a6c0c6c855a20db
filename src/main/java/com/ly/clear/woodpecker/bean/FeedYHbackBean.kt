package com.ly.clear.woodpecker.bean

/** Feedback sent from the feedback screen. */
class FeedYHbackBean {
    var content: String? = null
    var phone: String? = null
}
