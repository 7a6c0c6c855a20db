/*
 * Asks the user to confirm deleting the files they checked, showing the constructor's count in the
 * message. The confirm button calls the registered listener, if any, and then closes the dialog.
 * The cancel button only closes it.
 */
package app.ui.base.widget.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.widget.TextView
import com.app.base.common.ext.onClick
import com.ly.clear.woodpecker.R

/**
描述：确认删除
 */
class ConfirmDialog(mContext: Context,val count:Int) : BaseDialog(mContext){


    override fun getEnterAnimator(): AnimatorSet? {
        return null
    }

    override fun getExitAnimator(): AnimatorSet? {
        return null
    }

    override fun getLayoutId(): Int {
        return  R.layout.dialog_confirm
    }

    override fun getWidthRatio(): Float {
        return 0.8F
    }


    override fun initView() {
        // The count is inserted exactly as given, so 3 produces a message about 3 files. Zero is
        // not handled specially.
        findViewById<TextView>(R.id.tv_content).text="您勾选了${count}个文件，是否确认删除？"
        findViewById<TextView>(R.id.tv_sure).onClick {
            onClickListen?.onClickAgree()
           dismiss()
        }
        findViewById<TextView>(R.id.tv_cancel).onClick {

            dismiss()
        }

    }

    /**
     * Only setOnAgreeClickListener can assign this. While it is null, confirming just dismisses.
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
