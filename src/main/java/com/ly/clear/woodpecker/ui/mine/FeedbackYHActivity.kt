/*
 * Checks that the feedback text is not empty and that a network is available. It then builds a
 * FeedYHbackBean from the text and the contact field and sends it through the Koin-injected
 * FeedbackhRepository on the IO dispatcher. A Success result shows its data as a toast and closes
 * the screen. An Error shows the exception message and leaves the form open so the user can try
 * again.
 */
package com.ly.clear.woodpecker.ui.mine

import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.cleaner.woodpecker.data.repository.FeedbackhRepository
import com.ly.clear.woodpecker.R
import com.ly.clear.woodpecker.bean.FeedYHbackBean
import com.ly.clear.woodpecker.bean.base.ResulthData
import com.ly.clear.woodpecker.ui.base.BaseYHActivity
import com.ly.clear.woodpecker.util.RxUtils
import com.ly.clear.woodpecker.util.StatusBarUtil
import com.ly.clear.woodpecker.util.ToastUtils
import com.ly.clear.woodpecker.util.isInternetAvailable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.inject

/**
 * Feedback form: the text and an optional contact number go to the server, whose answer is shown.
 */
class FeedbackYHActivity : BaseYHActivity() {
    /**
     * Resolved lazily by Koin on first access, which happens only in submit.
     */
    private val feedbackRepository: FeedbackhRepository by inject()

    override fun setLayoutId(): Int = R.layout.activity_feedback_yh

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_top))
        findViewById<TextView>(R.id.tv_title).text = "意见反馈"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        RxUtils.doubleClick(findViewById<TextView>(R.id.tv_submit), object : RxUtils.OnEvent {
            override fun onEventClick() {
                submit()
            }
        })
    }

    override fun initData() {}

    private fun submit() {
        val content = findViewById<EditText>(R.id.et_content).text.toString().trim()
        // The text is trimmed first, so whitespace-only input is rejected here.
        if (content.isEmpty()) {
            ToastUtils.showShort("请输入反馈内容")
            return
        }
        if (!isInternetAvailable()) {
            ToastUtils.showShort("网络连接失败")
            return
        }
        val bean = FeedYHbackBean()
        bean.content = content
        // The contact number is optional and is sent as typed after trimming, even when empty.
        bean.phone = findViewById<EditText>(R.id.et_phone).text.toString().trim()
        CoroutineScope(Dispatchers.Main).launch {
            // The request runs on IO, while the result is handled back on Main so the toast and
            // finish run on the UI thread.
            when (val result = withContext(Dispatchers.IO) { feedbackRepository.feedback(bean) }) {
                is ResulthData.Success -> {
                    ToastUtils.showShort(result.data)
                    // The screen closes only on success.
                    finish()
                }
                is ResulthData.Error -> ToastUtils.showShort(result.exception.message)
            }
        }
    }
}
