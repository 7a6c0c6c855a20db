package com.ly.clear.woodpecker.bean

/** Posted when the automatic clean time is set; timeSeconds is in seconds since the epoch. */
class AutoCleanData(val timeSeconds: Long)
