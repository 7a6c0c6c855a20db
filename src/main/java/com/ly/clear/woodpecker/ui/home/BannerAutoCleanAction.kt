package com.ly.clear.woodpecker.ui.home

import com.ly.clear.woodpecker.util.MmkvUtil
import org.jetbrains.anko.internals.AnkoInternals

class BannerAutoCleanAction(private val parent: BannerClickHandler):()->Unit{
    override fun invoke() {
        // Runs as BannerClickHandler's permission callback, after its VIP check.
        MmkvUtil.set("isFirst", true)
        AnkoInternals.internalStartActivity(parent.fragment.requireActivity(), AutomaticCleanActivity::class.java, arrayOf())
    }
}
