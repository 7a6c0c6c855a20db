/*
 * When invoked, opens ExcessiveActivity from the parent's fragment with extra type set to 4.
 */
package com.ly.clear.woodpecker.ui.home

import org.jetbrains.anko.internals.AnkoInternals

class BannerSpeedUpAction(private val parent: BannerClickHandler):()->Unit{
    override fun invoke() {
        AnkoInternals.internalStartActivity(parent.fragment.requireActivity(), ExcessiveActivity::class.java, arrayOf("type" to 4))
    }
}
