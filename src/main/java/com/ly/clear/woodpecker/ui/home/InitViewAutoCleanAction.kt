package com.ly.clear.woodpecker.ui.home

import com.ly.clear.woodpecker.util.MmkvUtil
import org.jetbrains.anko.internals.AnkoInternals

class InitViewAutoCleanAction(private val parent: InitViewClickListener):()->Unit{
    override fun invoke() {
        // Unlike HomeEventListener7, no VIP or permission check comes before this launch.
        MmkvUtil.set("isFirst", true)
        AnkoInternals.internalStartActivity(parent.fragment.requireActivity(), AutomaticCleanActivity::class.java, arrayOf())
    }
}
