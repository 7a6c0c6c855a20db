/*
 * Builds eight PhoneOptimizeListBean rows, binds them to a ResultAdapter, and routes each clicked
 * row's phoneOptimizeId through open. open chooses the target screen for each id. It wraps the VIP
 * rows in vipOnly and the rows that touch files in a storage permission request. Ids 2 and 3 first
 * check how long ago the matching clean ran.
 */
package com.ly.clear.woodpecker.ui.optimize

import android.Manifest
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cleaner.core.base.common.util.UserManager
import com.app.base.common.ext.checkPermission
import com.ly.clear.woodpecker.R
import com.ly.clear.woodpecker.adapter.ResultAdapter
import com.ly.clear.woodpecker.bean.PhoneOptimizeListBean
import com.ly.clear.woodpecker.ui.base.BaseYHFragment
import com.ly.clear.woodpecker.ui.home.ICleanAudioFileActivity
import com.ly.clear.woodpecker.ui.home.VideoPhotoActivity
import com.ly.clear.woodpecker.ui.vip.VipOpenConfirmActivity
import com.ly.clear.woodpecker.util.MmkvUtil
import com.ly.clear.woodpecker.util.StatusBarUtil
import org.jetbrains.anko.internals.AnkoInternals

/**
 * The optimize tab of MainActivity: lists the optimize features and opens each one the way the
 * clean tab and the result screen open them (same VIP gate, storage permission and ten-minute
 * "already cleaned" shortcut).
 */
class PhoneOptimizeFragment : BaseYHFragment() {
    /**
     * Both storage permissions are requested together for ids 1, 2, 3, 7 and 8; ids 4, 5 and 6
     * never ask for them.
     */
    private val permissionExternal = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )

    override fun setLayoutResId(): Int = R.layout.fragment_phone_optimize

    override fun initView() {
        StatusBarUtil.setPaddingSmart(requireActivity(), requireView().findViewById(R.id.ll_phone_optimize_top))
        val optimizeAdapter = ResultAdapter()
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.rv_phone_optimize)
        recyclerView.layoutManager = LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false)
        recyclerView.adapter = optimizeAdapter
        optimizeAdapter.setList(getData())
        // Only the row's id reaches open, so the id is what selects the action.
        optimizeAdapter.setOnOptimizeClickListener { bean -> open(bean.phoneOptimizeId) }
    }

    override fun initData() {
    }

    /** Ids 1 to 6 are the result screen's; the flag marks the VIP-only rows. */
    private fun getData(): MutableList<PhoneOptimizeListBean> = mutableListOf(
        PhoneOptimizeListBean(1, R.mipmap.icon_result_onekey, "一键优化", "一键优化手机，又快又好", true),
        PhoneOptimizeListBean(2, R.mipmap.icon_result_weixin, "微信专清", "全面检测微信，智能清理", true),
        PhoneOptimizeListBean(3, R.mipmap.icon_result_short_video, "短视频专清", "全面检索系统垃圾，一键清除", true),
        PhoneOptimizeListBean(4, R.mipmap.icon_result_wifi, "WiFi优化", "帮您找到空闲WiFi信道", false),
        PhoneOptimizeListBean(5, R.mipmap.icon_result_dust, "手机清灰", "高频震动，排出灰尘", true),
        PhoneOptimizeListBean(6, R.mipmap.icon_result_water, "手机排水", "声波清理，排出小水珠", true),
        PhoneOptimizeListBean(7, R.mipmap.icon_result_audio, "音频专清", "查找手机中的音频文件，选择删除", false),
        PhoneOptimizeListBean(8, R.mipmap.icon_result_video_photo, "视频、图片专清", "查找手机中的视频和图片，选择删除", false)
    )

    /**
     * Ids outside 1 to 8 do nothing, because the when has no else branch.
     */
    private fun open(id: Int) {
        val activity = requireActivity()
        when (id) {
            // The VIP check runs before the permission request, so a non-VIP user is never asked
            // for permissions.
            1 -> vipOnly { activity.checkPermission(permissionExternal) { startActivity(Intent(activity, OnekeyOptimizeActivity::class.java)) } }
            2 -> vipOnly {
                // For example, a stored "weixinCleanTime" of 1000 and a current 1300 gives 300,
                // which is under 600, so the result opens with clean_type 2. An unset value of 0
                // gives a large difference, so a clean starts.
                if (System.currentTimeMillis() / 1000 - MmkvUtil.getLong("weixinCleanTime") < 600) {
                    AnkoInternals.internalStartActivity(activity, PhoneCleanResultActivity::class.java, arrayOf("clean_type" to 2))
                } else {
                    activity.checkPermission(permissionExternal) { startActivity(Intent(activity, WeixinOptimizeLoadingActivity::class.java)) }
                }
            }
            3 -> vipOnly {
                // The same rule uses "videoCleanTime" and clean_type 3.
                if (System.currentTimeMillis() / 1000 - MmkvUtil.getLong("videoCleanTime") < 600) {
                    AnkoInternals.internalStartActivity(activity, PhoneCleanResultActivity::class.java, arrayOf("clean_type" to 3))
                } else {
                    activity.checkPermission(permissionExternal) { startActivity(Intent(activity, VideoOptimizeLoadingActivity::class.java)) }
                }
            }
            // The WiFi row needs neither VIP nor permission.
            4 -> startActivity(Intent(activity, WifiOptimizeActivity::class.java))
            // The id itself is passed as clean_type, so PhoneCleanActivity receives 5 or 6.
            5, 6 -> vipOnly { startActivity(Intent(activity, PhoneCleanActivity::class.java).putExtra("clean_type", id)) }
            // Ids 7 and 8 are not VIP-gated, but they still need storage permission.
            7 -> activity.checkPermission(permissionExternal) { startActivity(Intent(activity, ICleanAudioFileActivity::class.java)) }
            8 -> activity.checkPermission(permissionExternal) { startActivity(Intent(activity, VideoPhotoActivity::class.java).putExtra("file_type", 1)) }
        }
    }

    /** A user who is not VIP (or no user) goes to the VIP page instead. */
    private fun vipOnly(action: () -> Unit) {
        // A null token stops the && before isVip() is called and counts as not VIP.
        if (UserManager.getInstance().token != null && UserManager.getInstance().token.isVip() != 0) {
            action()
        } else {
            startActivity(Intent(requireActivity(), VipOpenConfirmActivity::class.java).putExtra("isFromCleanComplete", true))
        }
    }
}
