package com.ly.clear.woodpecker.ui.base

import androidx.lifecycle.ViewModel

/**
 * A screen with a view model: [initVM] creates it (through Koin) into [mViewModel], and
 * [startObserve] subscribes to its live data before [initView] and [initData] run.
 */
abstract class BaseYHVMActivity<VM : ViewModel> : BaseYHActivity() {

    lateinit var mViewModel: VM

    abstract fun initVM(): VM

    abstract fun startObserve()

    override fun initViewModel() {
        mViewModel = initVM()
        startObserve()
    }
}
