package com.ly.clear.woodpecker.bean

/** EventBus message after a sign-in or sign-out; [tag] is where the flow started (-1 signed out). */
class FromLoginMsg(val tag: Int)
