package com.ly.clear.woodpecker.ui.home

import com.ly.clear.woodpecker.util.MmkvUtil
import org.jetbrains.anko.internals.AnkoInternals

class InitViewAutoCleanAction(private val parent: NewHomeFragmentInitView1):()->Unit{
    override fun invoke() {
        // Runs as NewHomeFragmentInitView1's permission callback, after its VIP check.
        MmkvUtil.set("isFirst", true)
        AnkoInternals.internalStartActivity(parent.fragment.requireActivity(), AutomaticCleanActivity::class.java, arrayOf())
    }
}
