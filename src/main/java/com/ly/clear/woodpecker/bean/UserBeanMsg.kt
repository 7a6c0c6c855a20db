package com.ly.clear.woodpecker.bean

/** EventBus message from the WeChat sign-in; [tag] 11 means signed in. */
class UserBeanMsg(val tag: Int)
