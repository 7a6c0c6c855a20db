package com.ly.clear.woodpecker.bean

/** Posted when the automatic clean time is set; timeMills is in seconds since the epoch. */
class AutoCleanData(val timeMills: Long)
