/*
 * Runs a timed cleaning screen: it reads a cleaning type and an amount string from the intent,
 * plays a Lottie animation picked by type, and counts the number view up from "0" to that amount
 * over 3000 ms. When the count ends, setAnimation(true) swaps in the completion image and label.
 * One second later it opens CleaningCompleteActivity with the same type and amount and finishes
 * itself.
 */
package com.ly.clear.woodpecker.ui.home

import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.View
import com.ly.clear.woodpecker.R
import com.ly.clear.woodpecker.ui.base.BaseYHActivity
import kotlinx.android.synthetic.main.activity_cleaning.*
import org.jetbrains.anko.internals.AnkoInternals

class CleaningActivity : BaseYHActivity() {


    /**
     * Only 1, 2 and 3 pick an animation; any other value leaves the animation view and labels as
     * they were during cleaning.
     */
    var type = 1
    /**
     * Holds the count-up target, which is also shown at completion and passed on to the next
     * screen.
     */
    private var rubbishNumber = "0"
    override fun setLayoutId() = R.layout.activity_cleaning


    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Returning true without calling super consumes every back key event, so the user cannot
        // leave during the animation.
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }

        return super.dispatchKeyEvent(event)
    }

    /**
     * isComplete 为 false 时显示清理中的动画，为 true 时显示清理完成状态
     */
    fun setAnimation(isComplete: Boolean) {
        if (!isComplete) {
            lottie_animation_view.visibility = View.VISIBLE
            im_complete.visibility = View.INVISIBLE
            when (type) {
                1 -> {
                    lottie_animation_view.imageAssetsFolder = "cleaning/deep/images"
                    lottie_animation_view.setAnimation("cleaning/deep/data.json")
                    tv_type_name.visibility = View.GONE
                    cl_number_info.visibility = View.GONE
                }
                2 -> {
                    lottie_animation_view.imageAssetsFolder = "cleaning/largefile/images"
                    lottie_animation_view.setAnimation("cleaning/largefile/data.json")
                    tv_type_name.text = "正在清理垃圾中…"
                    tv_type_name.visibility = View.VISIBLE
                    cl_number_info.visibility = View.VISIBLE
                }
                3 -> {
                    lottie_animation_view.imageAssetsFolder = "cleaning/installpackage/images"
                    lottie_animation_view.setAnimation("cleaning/installpackage/data.json")
                    tv_type_name.text = "正在清理安装包…"
                    tv_type_name.visibility = View.VISIBLE
                    cl_number_info.visibility = View.VISIBLE
                }
            }
        } else {
            lottie_animation_view.visibility = View.INVISIBLE
            im_complete.visibility = View.VISIBLE
            // Types 1 and 2 share the junk-file text, and only type 3 gets the install-package
            // text.
            if (type == 3) {
                tv_type_name.text = "安装包被清理"
            } else {
                tv_type_name.text = "垃圾文件被清理"
            }
            number.text = rubbishNumber
        }
    }


    override fun initView(savedInstanceState: Bundle?) {
        type = intent.getIntExtra("type", 1) // 1 深度清理 2 大文件 3安装包
        rubbishNumber = intent.getStringExtra("rubbishNumber")
        setAnimation(false)
        number.setDuration(3000)
        number.setNumberString("0", rubbishNumber)
        number.setOnEndLisenter {
            setAnimation(true)
            // Finishing right after the next screen starts keeps this cleaning screen off the back
            // stack.
            Handler().postDelayed({
                AnkoInternals.internalStartActivity(this, CleaningCompleteActivity::class.java, arrayOf(Pair("type", type), Pair("rubbishNumber", rubbishNumber)))
                finish()
            }, 1000)

        }
    }

    override fun initData() {
    }
}
