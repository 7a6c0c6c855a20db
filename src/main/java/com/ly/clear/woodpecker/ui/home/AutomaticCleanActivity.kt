/*
 * Lets the user switch the automatic clean on or off and choose its time of day, saving both
 * through MmkvUtil and posting AutoCleanData on EventBus. initView wires the switch and the time
 * row. pickTime opens a TimePickerDialog that feeds saveTime. showTime reads the stored values
 * again to refresh both labels after every change. An event is posted only while the switch is on,
 * either when it is turned on with a stored time still ahead, or from saveTime, whose time always
 * lies ahead.
 */
package com.ly.clear.woodpecker.ui.home

import android.app.TimePickerDialog
import android.os.Bundle
import com.ly.clear.woodpecker.R
import com.ly.clear.woodpecker.bean.AutoCleanData
import com.ly.clear.woodpecker.ui.base.BaseYHActivity
import com.ly.clear.woodpecker.util.MmkvUtil
import com.ly.clear.woodpecker.util.RxUtils
import com.ly.clear.woodpecker.util.StatusBarUtil
import kotlinx.android.synthetic.main.activity_automatic_clean.*
import org.greenrobot.eventbus.EventBus
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * 自动清理: the switch and the time of the automatic clean. Both are saved as MainActivity reads
 * them ("autoCleanIsOpen", "autoCleanTime" in epoch seconds), and AutoCleanData arms its timer.
 */
class AutomaticCleanActivity : BaseYHActivity() {

    override fun setLayoutId(): Int {
        return R.layout.activity_automatic_clean
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, rl_waste)
        StatusBarUtil.darkMode(this, false)
        RxUtils.doubleClick(im_finish, object : RxUtils.OnEvent {
            override fun onEventClick() {
                onBackPressed()
            }
        })
        // The saved state is applied before the listener is attached, so restoring it neither
        // writes to storage nor posts an event.
        sw_auto_clean.isChecked = MmkvUtil.getBoolean("autoCleanIsOpen")
        sw_auto_clean.setOnCheckedChangeListener { _, isChecked ->
            MmkvUtil.set("autoCleanIsOpen", isChecked)
            // Turning the switch off only stores false and refreshes the labels; no event is
            // posted.
            if (isChecked) {
                // A time still ahead is armed at once; otherwise the user picks one.
                val timeSeconds = MmkvUtil.getLong("autoCleanTime")
                // Both sides are in seconds. For example, stored 5000 and now 4000 posts at once,
                // while stored 3000 falls through to the picker.
                if (timeSeconds > System.currentTimeMillis() / 1000) {
                    EventBus.getDefault().post(AutoCleanData(timeSeconds))
                } else {
                    // If the picker is dismissed, the switch stays on with the old or unset time,
                    // and showTime reports that state.
                    pickTime()
                }
            }
            showTime()
        }
        RxUtils.doubleClick(ll_auto_clean_time, object : RxUtils.OnEvent {
            override fun onEventClick() {
                pickTime()
            }
        })
        showTime()
    }

    override fun initData() {
    }

    private fun pickTime() {
        val calendar = Calendar.getInstance()
        // The dialog starts at the current hour and minute, and the final true selects the 24-hour
        // view.
        TimePickerDialog(this, { _, hour, minute -> saveTime(hour, minute) },
            calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show()
    }

    /**
     * The next moment at hour:minute (today, or tomorrow when it has passed), in seconds.
     */
    private fun saveTime(hour: Int, minute: Int) {
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.HOUR_OF_DAY, hour)
        calendar.set(Calendar.MINUTE, minute)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        // Using <= moves the current minute to tomorrow. For example, at 14:30:20, picking 14:30
        // gives 14:30:00, which is not after now, so it becomes tomorrow 14:30.
        if (calendar.timeInMillis <= System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_MONTH, 1)
        }
        val timeSeconds = calendar.timeInMillis / 1000
        MmkvUtil.set("autoCleanTime", timeSeconds)
        // With the switch off, a new time is only stored; it is armed when the switch is next
        // turned on.
        if (sw_auto_clean.isChecked) {
            EventBus.getDefault().post(AutoCleanData(timeSeconds))
        }
        showTime()
    }

    private fun showTime() {
        val timeSeconds = MmkvUtil.getLong("autoCleanTime")
        // The format uses the default time zone. When the value is 0 the formatted epoch text is
        // discarded below.
        val time = SimpleDateFormat("MM-dd HH:mm").format(Date(timeSeconds * 1000))
        tv_auto_clean_time.text = if (timeSeconds == 0L) "未设置" else time
        // The order of the checks matters: a switched-off state wins over any stored time.
        tv_auto_clean_tip.text = when {
            !sw_auto_clean.isChecked -> "自动清理已关闭"
            timeSeconds > System.currentTimeMillis() / 1000 -> "将于${time}自动清理安装包"
            timeSeconds > 0L -> "清理时间${time}已过，可重新设置"
            else -> "请设置清理时间"
        }
    }
}
