/*
 * Handles the short-video clean tap inside the block passed to fragment.jumpTodo. A recent clean
 * time, stored in seconds under "videoCleanTime", opens PhoneCleanResultActivity with clean_type
 * 3. Otherwise the storage permission check runs, and its callback starts
 * VideoOptimizeLoadingActivity.
 */
package com.ly.clear.woodpecker.ui.home

import android.content.Intent
import com.app.base.common.ext.checkPermission
import com.ly.clear.woodpecker.ui.optimize.PhoneCleanResultActivity
import com.ly.clear.woodpecker.ui.optimize.VideoOptimizeLoadingActivity
import com.ly.clear.woodpecker.util.MmkvUtil
import com.ly.clear.woodpecker.util.RxUtils
import org.jetbrains.anko.internals.AnkoInternals

class ShortVideoCleanClickListener(private val fragment: NewHomeFragment) :
    RxUtils.OnEvent {
    override fun onEventClick() {
        // Whether and when this decision runs depends on jumpTodo invoking the block.
        fragment.jumpTodo {
            // Videos cleaned within the last 10 minutes: show the result page directly
            if ((System.currentTimeMillis() / 1000 - MmkvUtil.getLong("videoCleanTime")) < 600) {
                AnkoInternals.internalStartActivity(
                    fragment.requireActivity(),
                    PhoneCleanResultActivity::class.java,
                    arrayOf<Pair<String, Any?>>("clean_type" to 3)
                )
            } else {
                // For example, a stored time of 1000 and a current time of 1650 give 650, which is
                // not below 600, so this branch runs.
                fragment.requireActivity()
                    .checkPermission(fragment.getPermissionExternal()) {
                        val intent = Intent(fragment.requireActivity(), VideoOptimizeLoadingActivity::class.java)
                        fragment.startActivity(intent)
                    }
            }
        }
    }
}
