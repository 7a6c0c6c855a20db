/*
 * When invoked, starts WeixinOptimizeLoadingActivity from BannerClickHandler's fragment with a
 * plain Intent carrying no extras.
 */
package com.ly.clear.woodpecker.ui.home

import android.content.Intent
import com.ly.clear.woodpecker.ui.optimize.WeixinOptimizeLoadingActivity

class BannerWeixinCleanAction(private val parent: BannerClickHandler):()->Unit{
    override fun invoke() {
        parent.fragment.startActivity(Intent(parent.fragment.requireActivity(), WeixinOptimizeLoadingActivity::class.java))
    }
}
