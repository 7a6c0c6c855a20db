/*
 * Shows four WeChat-style cleanup categories whose sizes come from Math.random, lets the user tick
 * or untick each one, and hands the formatted total to WeixinOptimizeCleaningActivity. initView
 * sets up the back and commit buttons and builds the adapter. initData relies on that having
 * happened, because it dereferences adapter with !!. The running sum lives in total: getData
 * resets it, and each checkbox toggle adjusts it by the matching category size. showSize turns
 * total into the string size, which the commit button passes on, while the back icon and back
 * presses both open a confirmation dialog.
 */
package com.ly.clear.woodpecker.ui.optimize

import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ly.clear.woodpecker.R
import com.ly.clear.woodpecker.adapter.WeixinCleanAdapter
import com.ly.clear.woodpecker.bean.WeixinCleanData
import com.ly.clear.woodpecker.ui.base.BaseYHActivity
import com.ly.clear.woodpecker.util.RxUtils
import com.ly.clear.woodpecker.util.StatusBarUtil
import com.ly.clear.woodpecker.view.NumberAnimTextView

import com.ly.clear.woodpecker.dialog.PhoneCleanDialog

import com.ly.clear.woodpecker.fileutils.FileSizeUtils

import org.jetbrains.anko.internals.AnkoInternals

class WeixinOptimizeCacheActivity : BaseYHActivity() {

    var adapter: WeixinCleanAdapter? = null

    /**
     * Sum in bytes of the currently checked categories; after getData it covers all four, since
     * every item is created checked.
     */
    var total: Long = 0

    /**
     * Per-category byte sizes, kept so a toggle adds or subtracts exactly the amount that was
     * counted into total.
     */
    var emoSize: Long = 0
    var friendSize: Long = 0
    var fileSize: Long = 0
    var appletsSize: Long = 0

    /**
     * Formatted form of total from FileSizeUtils.formatSize; showSize expects it to end in K, M, G
     * or T, otherwise treats it as bytes, and the commit button sends it as the cleanSize extra.
     */
    var size = "0K"

    private var phoneCleanDialog: PhoneCleanDialog? = null

    override fun setLayoutId() = R.layout.activity_weixin_optimize_cache

    private fun getData(): MutableList<WeixinCleanData> {
        val data: MutableList<WeixinCleanData> = ArrayList()
        data.clear()

        // Simulated sizes: 100-105 MB of junk files, 10-15 MB for each cache
        fileSize = (100 * 1024 * 1024 + Math.random() * 5 * 1024 * 1024).toLong()
        emoSize = (10 * 1024 * 1024 + Math.random() * 5 * 1024 * 1024).toLong()
        friendSize = (10 * 1024 * 1024 + Math.random() * 5 * 1024 * 1024).toLong()
        appletsSize = (10 * 1024 * 1024 + Math.random() * 5 * 1024 * 1024).toLong()
        total = 0
        // Example: with fileSize 104857600 and each cache at 10485760, total is 136314880 bytes
        // (130 MB); it is reassigned here so a repeated call does not stack on the old sum.
        total = fileSize + emoSize + friendSize + appletsSize

        // The name strings double as keys in the toggle listener's when, so renaming a label here
        // needs the same change there or its toggle stops changing total.
        data.add(WeixinCleanData(R.mipmap.icon_weixin_junk_file, "垃圾文件", "", fileSize, true))
        data.add(WeixinCleanData(R.mipmap.icon_weixin_emoji, "表情包缓存", "", emoSize, true))
        data.add(WeixinCleanData(R.mipmap.icon_weixin_moments, "朋友圈缓存", "", friendSize, true))
        data.add(WeixinCleanData(R.mipmap.icon_weixin_applet, "小程序缓存", "", appletsSize, true))
        return data
    }

    private fun initAdapter() {
        adapter = WeixinCleanAdapter()
        findViewById<RecyclerView>(R.id.rc_weixin_clean).adapter = adapter
        findViewById<RecyclerView>(R.id.rc_weixin_clean).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        // The listener flips the item's checked flag itself and then adds or removes that
        // category's size; a name matching no branch only flips the flag.
        adapter!!.setOnItemCheckListener {
            it.checked = !it.checked
            when (it.name) {
                "垃圾文件" -> {
                    if (it.checked) {
                        total += fileSize
                    } else {
                        total -= fileSize
                    }
                }
                "表情包缓存" -> {
                    if (it.checked) {
                        total += emoSize
                    } else {
                        total -= emoSize
                    }
                }
                "朋友圈缓存" -> {
                    if (it.checked) {
                        total += friendSize
                    } else {
                        total -= friendSize
                    }
                }
                "小程序缓存" -> {
                    if (it.checked) {
                        total += appletsSize
                    } else {
                        total -= appletsSize
                    }
                }
            }
            // Redraw every row so the flipped checkbox shows, then refresh the number, unit and
            // button texts from the new total.
            adapter!!.notifyDataSetChanged()
            showSize()
        }
    }

    /**
     * One dialog is created and reused, but its sure listener is set again on each call;
     * confirming just finishes this screen, and nothing is shown once the activity is finishing.
     */
    private fun showPhoneCleanDialog() {
        if (phoneCleanDialog == null) {
            phoneCleanDialog = PhoneCleanDialog(this)
        }
        phoneCleanDialog!!.setOnClickSureListener(object : PhoneCleanDialog.OnClickSureListener {
            override fun onClickSure() {
                finish()
            }
        })
        if (!isFinishing) {
            phoneCleanDialog!!.show()
        }
    }

    /**
     * getData also refills the four category sizes and total, so showSize must run after it to
     * display the new sum.
     */
    override fun initData() {
        adapter!!.setList(getData())
        showSize()
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById<LinearLayout>(R.id.ll_weixin_optimize_cache_top))
        StatusBarUtil.darkMode(this, true)

        RxUtils.doubleClick(findViewById<ImageView>(R.id.iv_wexin_optimize_cache_back), object : RxUtils.OnEvent {
            override fun onEventClick() {
                showPhoneCleanDialog()
            }
        })
        RxUtils.doubleClick(findViewById<TextView>(R.id.tv_clean_commit), object : RxUtils.OnEvent {
            override fun onEventClick() {
                // The formatted string, not the byte count, is passed on, so the next screen
                // receives exactly what the button showed.
                AnkoInternals.internalStartActivity(
                    this@WeixinOptimizeCacheActivity,
                    WeixinOptimizeCleaningActivity::class.java, arrayOf(
                        Pair("cleanSize", size)
                    )
                )
                finish()
            }
        })
        initAdapter()
    }

    override fun onBackPressed() {
        showPhoneCleanDialog()
    }

    fun showSize() {
        // Example: if formatSize returned "130M", splitting on M gives ["130", ""], so the number
        // view shows 130 and the unit view MB.
        size = FileSizeUtils.formatSize(total)
        // Split the formatted size into its number and its unit
        val strings: Array<String>
        var unit = "B"
        if (size.endsWith("K")) {
            unit = "KB"
            strings = size.split("K").toTypedArray()
        } else if (size.endsWith("M")) {
            unit = "MB"
            strings = size.split("M").toTypedArray()
        } else if (size.endsWith("G")) {
            unit = "GB"
            strings = size.split("G").toTypedArray()
        } else if (size.endsWith("T")) {
            unit = "TB"
            strings = size.split("T").toTypedArray()
        } else {
            // With no K, M, G or T suffix the number is forced to 0 with unit B, whatever byte
            // count total holds.
            strings = size.split("B").toTypedArray()
            strings[0] = "0"
        }

        findViewById<NumberAnimTextView>(R.id.tv_weixin_clean_size).text=strings[0]
        findViewById<TextView>(R.id.tv_weixin_clean_sizeunit).text=unit
        // The commit label is 立即清理 followed by the full formatted size, suffix included.
        findViewById<TextView>(R.id.tv_clean_commit).text="立即清理$size"
    }
}
