package com.ly.clear.woodpecker.bean

/** Lines shown scrolling on the VIP page. */
class BarrageBean(val dataList: List<BarrageItem>?)

class BarrageItem(val pic: String?, val nick: String?, val barrageTime: String?, val barrageValue: String?)
