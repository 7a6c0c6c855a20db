/*
 * Shows the outcome screen after one of six phone-care tasks and suggests follow-up tasks. The
 * launching Intent's "clean_type" extra (default 1) is read once in initView. It sets the title,
 * message and tip text, their sizes and placement, and the icon. It also drives getData, which
 * fills the ResultAdapter list. Tapping a suggestion routes by its id to the matching task screen:
 * some ids require the user token's VIP flag, some go through the storage permission check, and
 * the chat and video ids reopen this screen if their last clean was recent. The activity registers
 * with EventBus in initView and unregisters in onDestroy.
 */
package com.ly.clear.woodpecker.ui.optimize

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ly.clear.woodpecker.R
import com.ly.clear.woodpecker.adapter.ResultAdapter
import com.ly.clear.woodpecker.bean.MessageEvent
import com.ly.clear.woodpecker.bean.PhoneOptimizeListBean
import com.ly.clear.woodpecker.ui.base.BaseYHActivity
import com.ly.clear.woodpecker.ui.vip.VipOpenConfirmActivity
import com.ly.clear.woodpecker.util.MmkvUtil
import com.ly.clear.woodpecker.util.RxUtils
import com.ly.clear.woodpecker.util.StatusBarUtil
import com.app.base.common.ext.checkPermission
import cleaner.core.base.common.util.UserManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.dip
import org.jetbrains.anko.internals.AnkoInternals

class PhoneCleanResultActivity : BaseYHActivity() {

    /**
     * Assigned in initView before the list and listener are set up; because it is lateinit,
     * reading it before initView runs throws UninitializedPropertyAccessException.
     */
    lateinit var resultAdapter: ResultAdapter
    /**
     * Shared by initView's text setup and getData, so it must be assigned before getData is
     * called. A value outside 1..6 leaves the views as inflated and yields an empty suggestion
     * list.
     */
    var cleanType = 1

    override fun setLayoutId(): Int = R.layout.activity_phone_clean_result

    @SuppressLint("SetTextI18n", "UseCompatLoadingForDrawables")
    override fun initView(savedInstanceState: Bundle?) {
        // Must stay paired with the unregister in onDestroy; registering the same instance twice
        // makes EventBus throw.
        EventBus.getDefault().register(this)
        StatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_phone_clean_result_top))
        StatusBarUtil.darkMode(this, true)
        // If intent is null, cleanType keeps its default of 1 but no text branch runs, while
        // getData still builds the type-1 suggestions.
        intent?.run {
            cleanType = getIntExtra("clean_type", 1)
            when (cleanType) {
                1 -> {
                    findViewById<TextView>(R.id.tv_phone_clean_result_title).text = "一键优化"
                    // The range is inclusive, so the score is one of 94, 95, 96 or 97 with a
                    // suffix appended; it is drawn anew each time the screen is created and is not
                    // derived from any measurement here.
                    findViewById<TextView>(R.id.tv_phone_clean_result_message).text = (94..97).random().toString() + "分"
                    findViewById<TextView>(R.id.tv_phone_clean_result_message).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 34f)
                    (findViewById<TextView>(R.id.tv_phone_clean_result_message).layoutParams as RelativeLayout.LayoutParams).apply {
                        addRule(RelativeLayout.CENTER_HORIZONTAL)
                        // Anko's dip converts 4 dp to pixels for the device density.
                        topMargin = this@PhoneCleanResultActivity.dip(4)
                    }.also {
                        findViewById<TextView>(R.id.tv_phone_clean_result_message).layoutParams = it
                    }
                    // Removes any start icon so the score shows as text only; the other branches
                    // put a completion icon in this slot.
                    findViewById<TextView>(R.id.tv_phone_clean_result_message).setCompoundDrawablesRelative(null, null, null, null)
                    findViewById<TextView>(R.id.tv_phone_clean_result_message).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_phone_clean_result_tip).text = "优化完成，您的手机状态已是最佳\nWiFi信道已为最佳"
                    findViewById<TextView>(R.id.tv_phone_clean_result_tip).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
                    findViewById<TextView>(R.id.tv_phone_clean_result_tip).visibility = View.VISIBLE
                }
                2 -> {
                    findViewById<TextView>(R.id.tv_phone_clean_result_title).text = "微信专清"
                    // cleanSize is a preformatted string appended as-is after the label. A null
                    // value selects the else branch. For example, the listener's relaunch passes
                    // only clean_type, so that screen shows the already-clean text with
                    // icon_clean_perform.
                    val size = intent.getStringExtra("cleanSize")
                    findViewById<TextView>(R.id.tv_phone_clean_result_message).setTextSize(
                        TypedValue.COMPLEX_UNIT_DIP,
                        16f
                    )
                    (findViewById<TextView>(R.id.tv_phone_clean_result_message).layoutParams as RelativeLayout.LayoutParams).apply {
                        addRule(RelativeLayout.ALIGN_PARENT_START)
                    }.also {
                        findViewById<TextView>(R.id.tv_phone_clean_result_message).layoutParams = it
                    }
                    // The if expression sets the message text as a side effect and returns the
                    // icon that matches it.
                    val drawable = if (size != null) {
                        findViewById<TextView>(R.id.tv_phone_clean_result_message).text =
                            "本次清理微信$size"
                        resources.getDrawable(R.mipmap.icon_complete, null)
                    } else {
                        findViewById<TextView>(R.id.tv_phone_clean_result_message).text =
                            "手机已经很干净了"
                        resources.getDrawable(R.mipmap.icon_clean_perform, null)
                    }
                    // setCompoundDrawablesRelative draws with the drawable's current bounds,
                    // unlike the WithIntrinsicBounds variant, so without this call the icon would
                    // have zero size.
                    drawable.setBounds(
                        0,
                        0,
                        drawable.intrinsicWidth,
                        drawable.intrinsicHeight
                    )
                    findViewById<TextView>(R.id.tv_phone_clean_result_message).setCompoundDrawablesRelative(
                        drawable,
                        null,
                        null,
                        null
                    )
                    findViewById<TextView>(R.id.tv_phone_clean_result_message).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_phone_clean_result_tip).visibility = View.GONE
                }
                3 -> {
                    findViewById<TextView>(R.id.tv_phone_clean_result_title).text = "短视频专清"
                    // Same handling as type 2, with video wording in the message; a missing
                    // cleanSize also falls back to the already-clean text.
                    val size = intent.getStringExtra("cleanSize")
                    findViewById<TextView>(R.id.tv_phone_clean_result_message).setTextSize(
                        TypedValue.COMPLEX_UNIT_DIP,
                        16f
                    )
                    (findViewById<TextView>(R.id.tv_phone_clean_result_message).layoutParams as RelativeLayout.LayoutParams).apply {
                        addRule(RelativeLayout.ALIGN_PARENT_START)
                    }.also {
                        findViewById<TextView>(R.id.tv_phone_clean_result_message).layoutParams = it
                    }
                    val drawable = if (size != null) {
                        findViewById<TextView>(R.id.tv_phone_clean_result_message).text =
                            "本次清理短视频$size"
                        resources.getDrawable(R.mipmap.icon_complete, null)
                    } else {
                        findViewById<TextView>(R.id.tv_phone_clean_result_message).text =
                            "手机已经很干净了"
                        resources.getDrawable(R.mipmap.icon_clean_perform, null)
                    }
                    drawable.setBounds(
                        0,
                        0,
                        drawable.intrinsicWidth,
                        drawable.intrinsicHeight
                    )
                    findViewById<TextView>(R.id.tv_phone_clean_result_message).setCompoundDrawablesRelative(
                        drawable,
                        null,
                        null,
                        null
                    )
                    findViewById<TextView>(R.id.tv_phone_clean_result_message).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_phone_clean_result_tip).visibility = View.GONE
                }
                4 -> {
                    findViewById<TextView>(R.id.tv_phone_clean_result_title).text = "WiFi优化"
                    // Here the message is a lead-in line, and the tip below carries the large 34
                    // dp value, the same size type 1 uses for its score.
                    findViewById<TextView>(R.id.tv_phone_clean_result_message).text = "检测完成，推荐将路由器信道设置为"
                    findViewById<TextView>(R.id.tv_phone_clean_result_message).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
                    (findViewById<TextView>(R.id.tv_phone_clean_result_message).layoutParams as RelativeLayout.LayoutParams).apply {
                        addRule(RelativeLayout.CENTER_HORIZONTAL)
                    }.also {
                        findViewById<TextView>(R.id.tv_phone_clean_result_message).layoutParams = it
                    }
                    findViewById<TextView>(R.id.tv_phone_clean_result_message).setCompoundDrawablesRelative(null, null, null, null)
                    findViewById<TextView>(R.id.tv_phone_clean_result_message).visibility = View.VISIBLE
                    // A fixed string shown as-is, not computed from any scan in this code.
                    findViewById<TextView>(R.id.tv_phone_clean_result_tip).text = "165"
                    findViewById<TextView>(R.id.tv_phone_clean_result_tip).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 34f)
                    findViewById<TextView>(R.id.tv_phone_clean_result_tip).visibility = View.VISIBLE
                }
                // Types 5 and 6 read no size extra and always show the completion icon.
                5 -> {
                    findViewById<TextView>(R.id.tv_phone_clean_result_title).text = "手机清灰"
                    findViewById<TextView>(R.id.tv_phone_clean_result_message).text = "手机清灰已完成"
                    findViewById<TextView>(R.id.tv_phone_clean_result_message).setTextSize(
                        TypedValue.COMPLEX_UNIT_DIP,
                        16f
                    )
                    (findViewById<TextView>(R.id.tv_phone_clean_result_message).layoutParams as RelativeLayout.LayoutParams).apply {
                        addRule(RelativeLayout.ALIGN_PARENT_START)
                    }.also {
                        findViewById<TextView>(R.id.tv_phone_clean_result_message).layoutParams = it
                    }
                    val drawable = resources.getDrawable(R.mipmap.icon_complete, null)
                    drawable.setBounds(
                        0,
                        0,
                        drawable.intrinsicWidth,
                        drawable.intrinsicHeight
                    )
                    findViewById<TextView>(R.id.tv_phone_clean_result_message).setCompoundDrawablesRelative(
                        drawable,
                        null,
                        null,
                        null
                    )
                    findViewById<TextView>(R.id.tv_phone_clean_result_message).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_phone_clean_result_tip).visibility = View.GONE
                }
                6 -> {
                    findViewById<TextView>(R.id.tv_phone_clean_result_title).text = "手机排水"
                    findViewById<TextView>(R.id.tv_phone_clean_result_message).text = "手机排水已完成"
                    findViewById<TextView>(R.id.tv_phone_clean_result_message).setTextSize(
                        TypedValue.COMPLEX_UNIT_DIP, 16f)
                    (findViewById<TextView>(R.id.tv_phone_clean_result_message).layoutParams as RelativeLayout.LayoutParams).apply {
                        addRule(RelativeLayout.ALIGN_PARENT_START)
                    }.also {
                        findViewById<TextView>(R.id.tv_phone_clean_result_message).layoutParams = it
                    }
                    val drawable = resources.getDrawable(R.mipmap.icon_complete, null)
                    drawable.setBounds(
                        0,
                        0,
                        drawable.intrinsicWidth,
                        drawable.intrinsicHeight
                    )
                    findViewById<TextView>(R.id.tv_phone_clean_result_message).setCompoundDrawablesRelative(
                        drawable,
                        null,
                        null,
                        null
                    )
                    findViewById<TextView>(R.id.tv_phone_clean_result_message).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_phone_clean_result_tip).visibility = View.GONE
                }
            }
        }
        // The adapter is attached with a vertical LinearLayoutManager before the list is set, so
        // the suggestions appear as one column.
        resultAdapter = ResultAdapter()
        findViewById<RecyclerView>(R.id.rv_phone_clean_result).adapter = resultAdapter
        findViewById<RecyclerView>(R.id.rv_phone_clean_result).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        resultAdapter.setList(getData())
        // The tapped bean's phoneOptimizeId follows the same numbering as clean_type. For example,
        // with cleanType 2 the list holds ids 3 and 6; tapping id 6 runs the VIP gate and, for a
        // member, opens PhoneCleanActivity with clean_type 6.
        resultAdapter.setListener { bean ->
            val permissionArray =
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
            when (bean.phoneOptimizeId) {
                1 -> {
                    // A member needs a non-null token whose isVip() is non-zero. Otherwise the VIP
                    // screen opens with isFromCleanComplete and this screen is not finished, so
                    // going back returns here.
                    if (UserManager.getInstance().token != null && UserManager.getInstance().token.isVip() != 0) {
                        // Starting the next screen and finishing this one happen inside the
                        // checkPermission block, so both depend on what that extension does with
                        // the two storage permissions.
                        checkPermission(permissionArray) {
                            startActivity(Intent(this, OnekeyOptimizeActivity::class.java))
                            finish()
                        }
                    } else {
                        startActivity(Intent(this, VipOpenConfirmActivity::class.java).putExtra("isFromCleanComplete", true))
                    }
                }
                2 -> {
                    // Cleaned within the last 10 minutes: show the result page again instead of rescanning
                    if (System.currentTimeMillis() / 1000 - MmkvUtil.getLong("weixinCleanTime") < 10.toLong() * 60) {
                        // Worked case: if the stored value is 1000 and the current time is 1500
                        // seconds, then 1500 − 1000 = 500, which is below 600, so this screen is
                        // relaunched with clean_type 2 instead of starting a new scan.
                        AnkoInternals.internalStartActivity(
                            this@PhoneCleanResultActivity,
                            PhoneCleanResultActivity::class.java,
                            arrayOf(Pair("clean_type", 2))
                        )
                        finish()
                    } else {
                        checkPermission(permissionArray) {
                            startActivity(Intent(this, WeixinOptimizeLoadingActivity::class.java))
                            finish()
                        }
                    }
                }
                3 -> {
                    // Same ten-minute reuse as id 2, keyed on "videoCleanTime". The current time
                    // is divided by 1000, so the stored value is compared in seconds.
                    if (System.currentTimeMillis() / 1000 - MmkvUtil.getLong("videoCleanTime") < 10.toLong() * 60) {
                        AnkoInternals.internalStartActivity(
                            this@PhoneCleanResultActivity,
                            PhoneCleanResultActivity::class.java,
                            arrayOf(Pair("clean_type", 3))
                        )
                        finish()
                    } else {
                        checkPermission(permissionArray) {
                            startActivity(Intent(this, VideoOptimizeLoadingActivity::class.java))
                            finish()
                        }
                    }
                }
                // WiFi optimization has no VIP or permission gate here.
                4 -> {
                    startActivity(Intent(this, WifiOptimizeActivity::class.java))
                    finish()
                }
                // Same VIP gate as id 1 but without the permission check; the target screen is
                // told which of its two modes to run through clean_type.
                5 -> {
                    if (UserManager.getInstance().token != null && UserManager.getInstance().token.isVip() != 0) {
                        startActivity(
                            Intent(this, PhoneCleanActivity::class.java).putExtra(
                                "clean_type",
                                5
                            )
                        )
                        finish()
                    } else {
                        startActivity(Intent(this, VipOpenConfirmActivity::class.java).putExtra("isFromCleanComplete", true))
                    }
                }
                6 -> {
                    if (UserManager.getInstance().token != null && UserManager.getInstance().token.isVip() != 0) {
                        startActivity(
                            Intent(this, PhoneCleanActivity::class.java).putExtra(
                                "clean_type",
                                6
                            )
                        )
                        finish()
                    } else {
                        startActivity(Intent(this, VipOpenConfirmActivity::class.java).putExtra("isFromCleanComplete", true))
                    }
                }
            }
        }
        // The back icon closes the screen through the callback that RxUtils.doubleClick invokes.
        RxUtils.doubleClick(findViewById<ImageView>(R.id.iv_phone_clean_result_back), object : RxUtils.OnEvent {
            override fun onEventClick() {
                finish()
            }
        })
    }

    /**
     * Builds a fresh list on every call from cleanType. No case includes the task that was just
     * finished; for example, type 5 offers ids 2 and 3. The ids chosen here must match the
     * branches in the click listener, or a tap does nothing.
     */
    private fun getData(): MutableList<PhoneOptimizeListBean> {
        val list = mutableListOf<PhoneOptimizeListBean>()
        list.clear()
        when (cleanType) {
            1 -> {
                list.add(PhoneOptimizeListBean(5, R.mipmap.icon_result_dust, "手机清灰", "高频震动，排出灰尘", true))
            }
            2 -> {
                list.add(PhoneOptimizeListBean(3, R.mipmap.icon_result_short_video, "短视频专清", "全面检索系统垃圾，一键清除", false))
                list.add(PhoneOptimizeListBean(6, R.mipmap.icon_result_water, "手机排水", "声波清理，排出小水珠", true))
            }
            3 -> {
                list.add(PhoneOptimizeListBean(5, R.mipmap.icon_result_dust, "手机清灰", "高频震动，排出灰尘", true))
                list.add(PhoneOptimizeListBean(4, R.mipmap.icon_result_wifi, "WiFi优化", "帮您找到空闲WiFi信道", false))
            }
            4 -> {
                list.add(PhoneOptimizeListBean(5, R.mipmap.icon_result_dust, "手机清灰", "高频震动，排出灰尘", true))
                list.add(PhoneOptimizeListBean(1, R.mipmap.icon_result_onekey, "一键优化", "一键优化手机，又快又好", true))
            }
            5 -> {
                list.add(PhoneOptimizeListBean(2, R.mipmap.icon_result_weixin, "微信专清", "全面检测微信，智能清理", false))
                list.add(PhoneOptimizeListBean(3, R.mipmap.icon_result_short_video, "短视频专清", "全面检索系统垃圾，一键清除", false))
            }
            6 -> {
                list.add(PhoneOptimizeListBean(5, R.mipmap.icon_result_dust, "手机清灰", "高频震动，排出灰尘", true))
                list.add(PhoneOptimizeListBean(4, R.mipmap.icon_result_wifi, "WiFi优化", "帮您找到空闲WiFi信道", false))
            }
        }
        return list
    }

    /**
     * Unregisters after the base teardown, matching the registration made in initView.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun onEvent(messageEvent: MessageEvent) {
        when (messageEvent.event) {
            "vip_open_success" -> {

            }
            "update_user_date" -> {

            }
        }
    }

    override fun initData() {

    }
}
