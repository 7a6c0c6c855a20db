package com.ly.clear.woodpecker.bean

/** A pay way offered with the prices. */
class PayMethodVO
