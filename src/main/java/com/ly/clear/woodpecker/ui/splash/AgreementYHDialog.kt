/*
 * Presents a consent dialog whose body text links to the privacy policy and user agreement pages.
 * Its two buttons report the user's choice through an AgreementCallBack. showAgreementDialog
 * builds the dialog, attaches the callback and sets the owner activity; onKeyDown needs that owner
 * so Back closes the activity instead of the dialog. Both links go through Helper, which first
 * stores true under agreementDialogIsClick in MMKV and then opens a web page chosen by key.
 * Touches outside the dialog are ignored, so the only ways out are the two buttons or finishing
 * the owner activity.
 */
package com.ly.clear.woodpecker.ui.splash

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import com.ly.clear.woodpecker.R.id
import com.ly.clear.woodpecker.ui.wb.WebJHelper
import com.ly.clear.woodpecker.util.MmkvUtil
import com.ly.clear.woodpecker.util.SpanUtils
import com.ly.clear.woodpecker.R

/**
 * Consent dialog. Agree calls onAgree and dismisses. Cancel calls onDisagree and leaves the dialog
 * open for the caller to handle.
 */
class AgreementYHDialog : Dialog {

    interface AgreementCallBack {

        fun onAgree()

        fun onDisagree()
    }


    /**
     * Must be non-null before either button is tapped, because both click handlers dereference it
     * with !!.
     */
    private var mCallBack: AgreementCallBack? = null

    object Helper {

        fun showAgreement(context: Context) {
            MmkvUtil.set("agreementDialogIsClick", true)
            WebJHelper.showWebByKey(context, "user_agreement", "用户协议", 1)
        }

        fun showPrivacy(context: Context) {
            MmkvUtil.set("agreementDialogIsClick", true)
            WebJHelper.showWebByKey(context, "privacy_agreement", "隐私协议", 1)
        }
    }


    constructor(context: Context) : super(context) {}

    constructor(context: Context, theme: Int) : super(context, theme) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.requestWindowFeature(Window.FEATURE_NO_TITLE) //无title
        setContentView(R.layout.dialog_agreement_layout) //内容

        this.setCanceledOnTouchOutside(false)
        // A transparent window background removes the default dialog frame. The layout then fills
        // the screen width, and its height follows the content.
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        initView()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ownerActivity?.finish()
        }
        // Returning true consumes every key, not only Back, so no key press ever closes the dialog
        // itself. If no owner activity was set, Back does nothing at all.
        return true
    }

    fun setCallBack(callBack: AgreementCallBack?) {
        mCallBack = callBack
    }

    private fun initView() {
        val title: TextView = findViewById(id.tv_title)

        title.text = "欢迎使用" + context.getString(R.string.app_name)
        val agreement: TextView = findViewById(id.tv_agreement)
        // A highlight color of zero is fully transparent. It hides the background flash a
        // clickable span gets when tapped.
        agreement.highlightColor = 0
        // Each setForegroundColor and setClickSpan call styles the segment appended just before
        // it. As a result, only the two bracketed titles are colored and tappable, and create puts
        // the built text into the TextView.
        SpanUtils.with(findViewById<TextView>(id.tv_agreement))
                .append("我们非常重视对个人信息的保护，在您使用我们产品前，请仔细阅读")
                .append("《隐私政策》")
                .setForegroundColor(Color.parseColor("#48C9E6"))
                .setClickSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        Helper.showPrivacy(context)
                    }

                    // Overridden so the link keeps this fixed color with an underline, rather than
                    // taking the link color from the theme.
                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.color = Color.parseColor("#48C9E6")
                        ds.isUnderlineText = true
                    }
                })
                .append("和")
                .append("《用户服务协议》")
                .setForegroundColor(Color.parseColor("#48C9E6"))
                .setClickSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        Helper.showAgreement(context)
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.color = Color.parseColor("#48C9E6")
                        ds.isUnderlineText = true
                    }
                })
                .append("全部条款。点击\"同意\"视为您已同意上述协议的全部内容。")
                .create()

        findViewById<TextView>(id.tv_cancel).setOnClickListener {
            mCallBack!!.onDisagree()
        }

        findViewById<TextView>(id.tv_agree).setOnClickListener {
            mCallBack!!.onAgree()
            dismiss()
        }
    }

    companion object {
        fun showAgreementDialog(activity: Activity?, back: AgreementCallBack?) {
            // A null activity gives a null dialog, so nothing is shown and the callback is never
            // attached.
            val dialog = activity?.let { AgreementYHDialog(it) }
            dialog?.apply {
                setCallBack(back)
                // activity cannot be null here, because apply only runs when the dialog was built
                // from a non-null activity.
                ownerActivity = activity!!
                show()
            }
        }
    }


}
