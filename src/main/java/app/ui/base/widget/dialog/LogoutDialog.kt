/*
 * Shows an account-cancellation prompt in one of two forms chosen by type. Both forms use the same
 * confirm and cancel handling. Confirm calls the optional listener and then dismisses; cancel only
 * dismisses.
 */
package app.ui.base.widget.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.text.Html
import android.widget.TextView
import com.app.base.common.ext.onClick
import com.ly.clear.woodpecker.R

class LogoutDialog(context: Context,val type:Int) : BaseDialog(context){


    override fun getEnterAnimator(): AnimatorSet? {
        return null
    }

    override fun getExitAnimator(): AnimatorSet? {
        return null
    }

    override fun getLayoutId(): Int {
        return  R.layout.dialog_logout
    }

    override fun getWidthRatio(): Float {
        return 0.8F
    }


    override fun initView() {
        //type 为 1 时显示确认注销文案，否则显示温馨提示
        if (type == 1){
            findViewById<TextView>(R.id.tv_title).text="确认注销"
            findViewById<TextView>(R.id.tv_sure).text="确认"
            // Html.fromHtml interprets the font tag, so the middle clause about deleting
            // information is shown in red.
            findViewById<TextView>(R.id.tv_content).text=Html.fromHtml("我们将<font color=\"#FF3E3E\">彻底删除你的相关信息，</font>一旦删除将不可恢复，请确认是否注销")
        }else{
            findViewById<TextView>(R.id.tv_title).text="温馨提示"
            findViewById<TextView>(R.id.tv_content).text=Html.fromHtml("注销账户会<font color=\"#FF3E3E\">清除用户所有的信息，包括会员信息，</font>确认是否注销？")
        }
        // The listener is called before dismiss, so the dialog is still showing while the callback
        // runs.
        findViewById<TextView>(R.id.tv_sure).onClick {
            onClickListen?.onClickAgree()
           dismiss()
        }
        findViewById<TextView>(R.id.tv_cancel).onClick {

            dismiss()
        }
    }

    /**
     * Only setOnAgreeClickListener can assign this. While it is null, confirming just closes the
     * dialog without any other effect.
     */
    var  onClickListen:OnAgreeClickListener? = null
        private set

    fun setOnAgreeClickListener(onClickListen: OnAgreeClickListener) {
        this.onClickListen = onClickListen
    }

    interface  OnAgreeClickListener{
        fun onClickAgree()
    }
}
