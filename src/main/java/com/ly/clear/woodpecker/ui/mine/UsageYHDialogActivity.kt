/*
 * Shows a full-width window anchored to the bottom of the screen that plays the frame animation of
 * its layout image. onCreate starts the AnimationDrawable and onDestroy stops it if it is still
 * running.
 */
package com.ly.clear.woodpecker.ui.mine

import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.ly.clear.woodpecker.R

class UsageYHDialogActivity : AppCompatActivity() {
    private var drawable: AnimationDrawable? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_usage_yh_dialog)
        window.setGravity(Gravity.BOTTOM)

        val params = window.attributes
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT

        window.attributes = params

        val image =  findViewById<ImageView>(R.id.iv_usage_anim)

        // The cast only works when the ImageView's drawable in the layout is an AnimationDrawable.
        // Any other drawable throws ClassCastException here.
        drawable = image.drawable as AnimationDrawable
        drawable!!.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (drawable != null) {
            if(drawable!!.isRunning) drawable!!.stop()
        }

    }
}
