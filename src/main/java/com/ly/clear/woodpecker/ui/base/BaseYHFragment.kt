package com.ly.clear.woodpecker.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * Base of the main screen's tabs: inflates [setLayoutResId], then calls [initView] and [initData]
 * once for each created view.
 */
abstract class BaseYHFragment : Fragment() {

    abstract fun setLayoutResId(): Int

    open fun initView() {}

    open fun initData() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(setLayoutResId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
    }
}
