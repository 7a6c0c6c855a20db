package com.ly.clear.woodpecker.bean

/** A cell of the mine tab's service grid; img is a drawable resource. */
class ServiceBean(val name: String, val img: Int)
