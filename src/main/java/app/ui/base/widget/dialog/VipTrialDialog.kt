/*
 * Announces a free membership trial whose length in hours comes from time. A tap on the confirm
 * image goes through RxUtils.doubleClick with an OnEvent callback. That callback notifies the
 * optional listener and then closes the dialog.
 */
package app.ui.base.widget.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.ly.clear.woodpecker.R
import com.ly.clear.woodpecker.util.RxUtils

//会员免费试用
class VipTrialDialog(context: Context,val time:String) : BaseDialog(context){


    override fun getEnterAnimator(): AnimatorSet? = null

    override fun getExitAnimator(): AnimatorSet? = null

    override fun getLayoutId(): Int {
        return  R.layout.dialog_vip_trial
    }

    override fun getWidthRatio(): Float {
        return 0.8F
    }


    override fun initView() {
        // time is concatenated as given, so "24" yields a 24-hour message. It is not parsed or
        // checked.
        findViewById<TextView>(R.id.tv_content).text="恭喜您获得"+time+"小时免费试用会员的权限"
        RxUtils.doubleClick(findViewById<ImageView>(R.id.tv_confrim), object:RxUtils.OnEvent{
            override fun onEventClick() {
               onClickEvent?.onVipTrial()
                dismiss()
            }

        })
    }



    /**
     * While this is null, tapping confirm only dismisses the dialog.
     */
    private var onClickEvent:OnVipTrialListener?  =null

    fun setOnClickEvent(onClickEvent: OnVipTrialListener) {
        this.onClickEvent = onClickEvent
    }

    interface  OnVipTrialListener{
        fun  onVipTrial()
    }


}
