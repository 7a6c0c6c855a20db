/*
 * Hosts a three-tab screen that swaps three fragments in one container by hiding and showing them,
 * and keeps each fragment instance after its first creation. On start it registers for EventBus
 * events, requests a token tied to the device id, counts days of use and refreshes a detection
 * time stamp in MMKV. A timer can be started from stored settings, from an incoming intent or from
 * an AutoCleanData event. Once a minute it checks whether the stored auto-clean time has passed.
 * When it has, autoClean fills three lists, deletes the APK files it found, saves each list's size
 * sum and opens AutomaticCleanActivity.
 */
package com.ly.clear.woodpecker.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.widget.Toast

import androidx.fragment.app.FragmentTransaction

import com.gzh.base.YSky
import com.gzh.base.ybuts.DeviceUtils
import com.gzh.base.yok.YOkCallBack
import com.gzh.base.yuts.YIActivityUtil
import com.gzh.base.ywall.ybean.YWallMsg
import com.ly.clear.woodpecker.R
import com.ly.clear.woodpecker.api.YHRetrofitClient
import com.ly.clear.woodpecker.bean.AutoCleanData
import com.ly.clear.woodpecker.bean.CustomItemData
import com.ly.clear.woodpecker.bean.MessageEvent
import com.ly.clear.woodpecker.ui.base.BaseYHActivity
import com.ly.clear.woodpecker.ui.home.AutomaticCleanActivity
import com.ly.clear.woodpecker.ui.home.NewHomeFragment
import com.ly.clear.woodpecker.ui.mine.MineFragment
import com.ly.clear.woodpecker.ui.optimize.PhoneOptimizeFragment
import com.ly.clear.woodpecker.ui.splash.SplashActivityZs
import com.ly.clear.woodpecker.util.AppListUtils
import com.ly.clear.woodpecker.util.CleanNumberSaveLocalUtils
import com.ly.clear.woodpecker.util.MmkvUtil
import com.ly.clear.woodpecker.util.SPUtils
import com.ly.clear.woodpecker.util.StatusBarUtil
import com.umeng.analytics.MobclickAgent

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.LinkedHashMap
import java.util.Timer
import java.util.TimerTask

import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import cleaner.core.base.common.util.UserManager
import com.ly.clear.woodpecker.fileutils.FileManager

import org.jetbrains.anko.internals.AnkoInternals

class MainActivity : BaseYHActivity() {
    /**
     * Time of the last back press in milliseconds. It starts at 0, so the first press always
     * counts as more than 2000 ms since the previous one and only shows the toast.
     */
    private var firstTime: Long = 0
    /**
     * Nothing posts to this handler in this class; its pending callbacks and messages are cleared
     * in onDestroy.
     */
    val handler = Handler()
    /**
     * Each fragment stays null until its tab is first opened; hideFragment skips the null ones.
     */
    private var homeFragment: NewHomeFragment? = null
    private var phoneOptimizeFragment: PhoneOptimizeFragment? = null
    private var mineFragment: MineFragment? = null

    /**
     * Holds at most one live timer, because startTimer cancels any earlier one before it makes a
     * new one.
     */
    var timer: Timer? = null
    private var isNotSplash = false
    /**
     * These lists are filled by autoClean and summed by getNumber.
     */
    var mSystemList = mutableListOf<CustomItemData>()
    var apkFilesList = mutableListOf<CustomItemData>()
    var mMemoryAccelerationList = mutableListOf<CustomItemData>()

    override fun setLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun initView(savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)   //注册接收广播
        fetchUser()

        // The home fragment must exist before setDefaultFragment runs, because that method
        // dereferences it with !!.
        if (homeFragment == null) {
            homeFragment =  NewHomeFragment()
        }
        // autoCleanTime is stored in seconds. The timer starts only while that time is still ahead
        // and auto-clean is on: with a stored value of 1000, a current time of 999 starts it and
        // 1001 does not.
        val timeSeconds = MmkvUtil.getLong("autoCleanTime")
        if (System.currentTimeMillis() / 1000 <= timeSeconds && MmkvUtil.getBoolean(
                "autoCleanIsOpen"
            )
        ) {
            startTimer(timeSeconds)
        }
        setDefaultFragment()
        // Each tab follows the same steps in one transaction: ignore a tap on the selected tab,
        // hide every created fragment, reset all tabs, then add the fragment on its first visit or
        // show it after that, and highlight this tab.
        ll_one.setOnClickListener {
            if (ll_one.isSelected) return@setOnClickListener
            val transaction = supportFragmentManager.beginTransaction()
            hideFragment(transaction)
            updateDefault()
            StatusBarUtil.darkMode(this, true)
            MobclickAgent.onEvent(this@MainActivity, "qlzq")
            if (homeFragment == null) {
                homeFragment =  NewHomeFragment()
                transaction.add(R.id.container, homeFragment!!)
            } else {
                transaction.show(homeFragment!!)
            }
            tv_one.setTextColor(
                resources.getColor(R.color.secondary_text_color)
            )
            iv_one.setImageResource(R.mipmap.cleaning)
            ll_one.isSelected = true
            transaction.commit()
        }
        // Same steps as the first tab, for the optimize fragment.
        ll_two.setOnClickListener {
            if (ll_two.isSelected) return@setOnClickListener
            val transaction = supportFragmentManager.beginTransaction()
            hideFragment(transaction)
            updateDefault()
            StatusBarUtil.darkMode(this, true)
            MobclickAgent.onEvent(this@MainActivity, "sjyh")

            if (phoneOptimizeFragment == null) {
                phoneOptimizeFragment = PhoneOptimizeFragment()
                transaction.add(R.id.container, phoneOptimizeFragment!!)
            } else {
                transaction.show(phoneOptimizeFragment!!)
            }
            tv_two.setTextColor(
                resources.getColor(R.color.secondary_text_color)
            )
            iv_two.setImageResource(R.mipmap.rckht)
            ll_two.isSelected = true
            transaction.commit()
        }

        // Same steps as the first tab, for the mine fragment.
        ll_three.setOnClickListener {
            if (ll_three.isSelected) return@setOnClickListener
            val transaction = supportFragmentManager.beginTransaction()
            hideFragment(transaction)
            updateDefault()
            StatusBarUtil.darkMode(this, true)
            MobclickAgent.onEvent(this@MainActivity, "mine")
            if (mineFragment == null) {
                mineFragment = MineFragment()
                transaction.add(R.id.container, mineFragment!!)
            } else {
                transaction.show(mineFragment!!)
            }
            tv_three.setTextColor(
                resources.getColor(R.color.secondary_text_color)

            )
            iv_three.setImageResource(R.mipmap.xckht)
            ll_three.isSelected = true
            transaction.commit()
        }

        //如果当前日期与上次使用不是同一天 天数+1
        var usageDays = MmkvUtil.getInt("app_use_day")
        // isToday returns true when no stamp is stored yet, so the check for a count of 0 is what
        // counts the first day.
        if (usageDays == 0 || !isToday()) {
            usageDays += 1
            MmkvUtil.set("app_use_day", usageDays)
        }
        // This must run after isToday reads start_detection_time. The stamp is refreshed on a new
        // day, or when 15 minutes (900000 ms) have passed since the last one.
        if (!isToday() || Date().time - MmkvUtil.getLong("start_detection_time") >= 1000 * 60 * 15) {
            MmkvUtil.set("start_detection_time", Date().time)
        }

    }

    /**
     * Formats the stored millisecond stamp as a local yyyyMMdd string and compares its year, month
     * and day with the current Calendar date. A stamp of 0, meaning none is stored, is treated as
     * today.
     */
    private fun isToday(): Boolean {
        val lastUsageDate =
            MmkvUtil.getLong("start_detection_time")

        if (lastUsageDate != 0L) {

            val sdf = SimpleDateFormat("yyyyMMdd")
            val date = sdf.format(lastUsageDate)
            // 提取年月日
            val year = date.substring(0, 4).toInt()
            val month = date.substring(4, 6).toInt()
            val day = date.substring(6, 8).toInt()

            val calendar = Calendar.getInstance()
            val currentYear = calendar.get(Calendar.YEAR)
            // Calendar.MONTH is zero-based, so 1 is added to match the 01 to 12 month taken from
            // the formatted string.
            val currentMonth = calendar.get(Calendar.MONTH) + 1
            val currentDay = calendar.get(Calendar.DAY_OF_MONTH)
            if (year != currentYear) {
                return false
            }

            if (month != currentMonth) {
                return false
            }

            if (day != currentDay) {
                return false
            }

        }

        return true

    }

    override fun initData() {
    }

    //获取token
    private fun fetchUser() {

        // A LinkedHashMap keeps the parameters in the order they are inserted.
        val params: MutableMap<String, String> = LinkedHashMap()
        params["appSource"] = "zmnql"
        params["reqimei"] = DeviceUtils.getUniqueDeviceId()

        // A token saved in SPUtils is used first. The token held in UserManager is used only when
        // none is saved.
        if (!SPUtils.getInstance().getString("access_token").isNullOrEmpty()) {
            params["token"] = SPUtils.getInstance().getString("access_token")
        } else {
            if (UserManager.getInstance().token != null && !UserManager.getInstance().token.token.isNullOrEmpty()) {
                params["token"] = UserManager.getInstance().token.token.toString()
            }
        }

        // Runs on the main dispatcher. Any exception is caught and dropped, so a failed request
        // leaves the stored token unchanged.
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val apiResult = YHRetrofitClient(2).getService().getToken(
                    params, DeviceUtils.getUniqueDeviceId()
                )
                // Only a 200 code with non-null data updates both UserManager and SPUtils. The
                // next call then sends this new token first, and subscribers are told through the
                // "update_user_date" event.
                if (apiResult.code == 200 && apiResult.data != null) {
                    UserManager.getInstance().token = apiResult.data
                    SPUtils.getInstance().put("access_token", apiResult.data.token)
                    EventBus.getDefault().post(
                        MessageEvent(
                            null,
                            "update_user_date",
                            1,
                            null
                        )
                    )
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Called once from initView. It adds the home fragment without hiding anything and marks the
     * first tab as selected.
     */
    private fun setDefaultFragment() {
        StatusBarUtil.darkMode(this, true)
        val transaction = supportFragmentManager.beginTransaction()
        transaction.add(R.id.container, homeFragment!!).commit()
        ll_one.isSelected = true
        tv_one.setTextColor(
            resources.getColor(R.color.secondary_text_color)
        )
        iv_one.setImageResource(R.mipmap.cleaning)
    }

    /**
     * Puts all three tabs back to unselected with grey text and their unselected icons. Each click
     * handler then highlights only the tab it handles.
     */
    private fun updateDefault() {
        ll_one.isSelected = false
        ll_two.isSelected = false
        ll_three.isSelected = false
        tv_one.setTextColor(
            resources.getColor(R.color.tab_greyish_blue)
        )
        tv_two.setTextColor(
            resources.getColor(R.color.tab_greyish_blue)

        )
        tv_three.setTextColor(
            resources.getColor(R.color.tab_greyish_blue)

        )

        iv_one.setImageResource(R.mipmap.qkqlht)
        iv_two.setImageResource(R.mipmap.rckxht)
        iv_three.setImageResource(R.mipmap.wddht)


    }

    /**
     * Hides only the fragments that have been created, so the transaction never gets a null
     * fragment.
     */
    private fun hideFragment(transaction: FragmentTransaction) {
        if (homeFragment != null) {
            transaction.hide(homeFragment!!)
        }
        if (phoneOptimizeFragment != null) {
            transaction.hide(phoneOptimizeFragment!!)
        }
        if (mineFragment != null) {
            transaction.hide(mineFragment!!)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Handles the launch intent after the base class has finished its own onCreate work.
        dealPushResponse(intent)
    }


    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Gives an intent delivered to the running instance the same handling as the launch
        // intent.
        dealPushResponse(intent)
    }

    /**
     * The body is empty and super is not called, so the activity writes nothing into outState. The
     * lint warning for the missing super call is suppressed.
     */
    @SuppressLint("MissingSuperCall")
    override fun onSaveInstanceState(outState: Bundle) {
    }

    /**
     * Finishes the splash activity if it is still open, requests the first server config when the
     * intent calls for it, and repeats the auto-clean timer check from initView. If both paths
     * start the timer, startTimer cancels the first one, so only one stays active.
     */
    private fun dealPushResponse(intent: Intent?) {

        isNotSplash = false
        val activity =
            YIActivityUtil.getInstance().getActivity(
                SplashActivityZs::class.java
            )
        if (activity != null && !activity.isFinishing) {
            activity.finish()
        }
        reqFirstSerConfig(intent)

        val timeSeconds = MmkvUtil.getLong("autoCleanTime")
        if (System.currentTimeMillis() / 1000 <= timeSeconds && MmkvUtil.getBoolean(
                "autoCleanIsOpen"
            )
        ) {
            startTimer(timeSeconds)
        }
    }


    private fun reqFirstSerConfig(intent: Intent?) {
        // fromTag is null only when the intent is null. A missing extra reads as 0, so the config
        // is requested for every non-null intent except one whose fromTag is 1.
        val fromTag = intent?.getIntExtra("fromTag", 0)

        if (fromTag != null && (intent?.getIntExtra("fromTag", 0) != 1)) {
            YSky.reqYFirstSerConfig(object : YOkCallBack() {
                override fun success() {}
                override fun error() {}
                override fun finish() {}
            }, false)
        }
    }


    /**
     * Runs the task at once and then every 60000 ms on the Timer's own background thread, so
     * autoClean runs off the main thread. For example, with timeSeconds 90 s ahead, the checks at
     * 0 and 60 s do nothing and the check at 120 s runs autoClean.
     */
    private fun startTimer(timeSeconds: Long) {
        if (timer != null) {
            timer?.cancel()
            timer = null
        }
        val current = Timer()
        timer = current

        timer?.schedule(object : TimerTask() {
            override fun run() {
                if (System.currentTimeMillis() / 1000 > timeSeconds && MmkvUtil.getBoolean(
                        "autoCleanIsOpen"
                    )
                ) {
                    autoClean()
                    // startTimer may have replaced the timer meanwhile; only this task's own stops.
                    current.cancel()
                    if (timer === current) timer = null
                }
            }
        }, 0, (1000 * 60).toLong())
    }


    override fun onBackPressed() {
        val secondTime = System.currentTimeMillis()
        // A second press within 2000 ms finishes the activity. A press at 1500 ms after the last
        // one exits, and a press at 2500 ms shows the toast again and resets firstTime.
        if (secondTime - firstTime > 2000) {
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show()
            firstTime = secondTime
        } else {
            finish()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MessageEvent) {
        // Only "vip_open_success" is handled; it requests the token again so the new state is
        // fetched. Other event names are ignored.
        when (event.event) {
            "vip_open_success" ->{
                fetchUser()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering and cancelling the timer stop events and scheduled auto-clean runs from
        // reaching this activity after it is destroyed.
        EventBus.getDefault().unregister(this)
        handler.removeCallbacksAndMessages(null)
        timer?.cancel()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(yWallMsg: YWallMsg) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(autoCleanData: AutoCleanData) {
        // Restarts the timer with the new time. The auto-clean flag is not checked here, but the
        // task checks it on every run.
        startTimer(autoCleanData.timeSeconds)
    }
    /**
     * Fills all three lists, with 11 and 7 entries requested from AppListUtils.getRandomApp, but
     * only the APK list is deleted. The other two lists only feed the saved sums.
     */
    fun autoClean() {
        //一键加速
        mSystemList = AppListUtils.getRandomApp(this, 11).toMutableList()
        //sd卡清理  大文件 + apk清理
        apkFilesList.clear()
            // Each APK file found becomes a CustomItemData entry that carries its path, its size
            // and the TYPE_APK type.
            for (file in FileManager.getInstance(this).getFilesByType(FileManager.TYPE_APK)) {
                apkFilesList.add(
                    CustomItemData(
                        file.name,
                        file.path,
                        file.size,
                        true,
                        file.icon, FileManager.TYPE_APK
                    )
                )
            }

        //手机优化
            mMemoryAccelerationList = AppListUtils.getRandomApp(this, 7).toMutableList()

        deleteApkOrLargeFile(this.apkFilesList)
    }

    /**
     * A null or empty list skips deletion, but the sums are still saved and AutomaticCleanActivity
     * still opens.
     */
    private fun deleteApkOrLargeFile(uninstalledList: MutableList<CustomItemData>?) {
        if (uninstalledList != null && uninstalledList.isNotEmpty()) {
            for (path in uninstalledList) {
                FileManager.getInstance(this)
                    .deletePath(path.path)
            }
        }
        // Keys 1, 2 and 3 select the accelerate, SD-card and optimize sums, in that order.
        CleanNumberSaveLocalUtils.saveLocalInfo(getNumber(1), getNumber(2), getNumber(3))
        AnkoInternals.internalStartActivity(this, AutomaticCleanActivity::class.java, emptyArray())
    }

    //获取key,1加速，2清理，
     fun getNumber(key: Int = 0): Long {
        // Returns the sum for key 1, 2 or 3, and the total of all three for any other key,
        // including the default 0. For example, with sums of 10, 20 and 30, getNumber(2) returns
        // 20 and getNumber() returns 60.
        val speedNumber = getListNumber(mSystemList)

        if (key == 1){
            return speedNumber
        }


        // SD 卡清理
        val sdCardCleanNumber = getListNumber(apkFilesList)
        if (key == 2) return sdCardCleanNumber

        // 手机优化
        val optimizationNumber = getListNumber(mMemoryAccelerationList)
        if (key == 3) return optimizationNumber

        // 总数（所有类别一起计算）
        return speedNumber + sdCardCleanNumber + optimizationNumber
    }


    fun getListNumber(mList: MutableList<CustomItemData>): Long {
        // Adds the size of every entry; an empty list gives 0.
        return mList.sumOf { it.size }
    }
}
