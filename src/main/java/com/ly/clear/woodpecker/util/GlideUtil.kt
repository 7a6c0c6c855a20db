/*
 * Loads url into imageView with Glide, tied to the context's lifecycle.
 */
package com.ly.clear.woodpecker.util

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide

object GlideUtil {

    @JvmStatic
    fun loadImage(context: Context, url: String?, imageView: ImageView) {
        Glide.with(context).load(url).into(imageView)
    }
}
