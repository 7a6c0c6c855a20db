/*
 * Shows a dialog with the given message over a fully dimmed background. Its reload button checks
 * connectivity first. If connected, it calls the registered retry callback and closes; if not, it
 * toasts the same message and stays open.
 */
package app.main.base.common.dialog

import android.content.Context
import android.widget.TextView
import android.widget.Toast
import com.ly.clear.woodpecker.R
import com.ly.clear.woodpecker.util.RxUtils
import com.ly.clear.woodpecker.util.isInternetAvailable

class NetworkErrorDialog(context: Context, val message: String): BaseDialog(context)  {
    override fun getPresenter() = null

    override fun getLayoutId(): Int {  return R.layout.dialog_network_error    }

    override fun getDimAmount(): Float = 1F

    /**
     * Set this before the user taps reload; if it is null, a connected tap only dismisses the
     * dialog.
     */
    var retryListener: RetryListener? = null


    override fun getAnimation() = null

    override fun initView() {
        findViewById<TextView>(R.id.tv_error).apply {
            text = message
        }

        findViewById<TextView>(R.id.tv_load_again).apply {
            RxUtils.doubleClick(this, object : RxUtils.OnEvent{
                override fun onEventClick() {
                    // The retry runs before dismiss, so the callback fires while the dialog is
                    // still showing.
                    if (isInternetAvailable()) {
                        retryListener?.request()
                        dismiss()
                    } else  Toast.makeText(this@NetworkErrorDialog.context,message, Toast.LENGTH_SHORT).show()

                }
            })
        }
    }
    interface RetryListener{
        fun request()
    }
}
