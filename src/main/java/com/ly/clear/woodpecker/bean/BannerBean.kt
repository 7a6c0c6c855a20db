package com.ly.clear.woodpecker.bean

/** A banner slide: an image (imageRes) or a Lottie animation (lottieData + lottieimages). */
class BannerBean(
    val imageRes: Int?,
    val lottieData: String?,
    val lottieimages: String?,
    val viewType: Int
)
