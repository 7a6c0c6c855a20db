package com.ly.clear.woodpecker.ui.base

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * Base of the app's screens: sets the layout from [setLayoutId], then calls [initView] and
 * [initData] in that order.
 */
abstract class BaseYHActivity : AppCompatActivity() {

    /** The progress dialog on screen, if any; [dismissProgressDialog] closes it. */
    protected var progressDialog: Dialog? = null

    abstract fun setLayoutId(): Int

    abstract fun initView(savedInstanceState: Bundle?)

    abstract fun initData()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(setLayoutId())
        initViewModel()
        initView(savedInstanceState)
        initData()
    }

    /** Runs after the layout is set and before [initView]; [BaseYHVMActivity] binds its view model here. */
    protected open fun initViewModel() {}

    fun dismissProgressDialog() {
        progressDialog?.takeIf { it.isShowing }?.dismiss()
        progressDialog = null
    }
}
