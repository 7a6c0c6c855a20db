/*
 * Shows the agreement and policy settings screen, where the user can open the privacy or user
 * agreement pages, revoke consent, or cancel their account. Confirmation dialogs are created on
 * first use and kept in fields, and their listeners are set again on each tap. Revoking consent
 * posts a delayed task on a main-looper handler; that task clears the agreed flag and pops every
 * activity. Cancelling the account takes two dialogs, then a network call, and on code 200 clears
 * local login state before closing the screen.
 */
package com.ly.clear.woodpecker.ui.mine

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.gzh.base.ybuts.SPUtils
import com.gzh.base.yuts.YIActivityUtil
import com.ly.clear.woodpecker.R
import com.ly.clear.woodpecker.api.YHRetrofitClient
import com.ly.clear.woodpecker.bean.FromLoginMsg
import com.ly.clear.woodpecker.ui.base.BaseYHActivity
import com.ly.clear.woodpecker.ui.wb.WebJHelper
import com.ly.clear.woodpecker.util.MmkvUtil
import com.ly.clear.woodpecker.util.RxUtils
import com.ly.clear.woodpecker.util.SharedPreUtils
import com.ly.clear.woodpecker.util.StatusBarUtil
import com.ly.clear.woodpecker.util.ToastUtils
import com.umeng.analytics.MobclickAgent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import app.ui.common.common.dialog.RevokeConfirmDialog
import app.ui.base.widget.dialog.LogoutDialog
import cleaner.core.base.common.util.UserManager
import com.app.base.common.ext.refreshToken
import com.app.base.common.ext.onClick

class AgreementPolicyActivity : BaseYHActivity() {

  override fun setLayoutId(): Int {
    return R.layout.activity_agreement_policy
  }

  /**
   * Wires every entry of the screen. The account entry is shown only for logged-in users, and the
   * checkbox is synced with the agreed flag in UserManager.
   */
  override fun initView(savedInstanceState: Bundle?) {
    findViewById<TextView>(R.id.tv_title).text = "协议政策"
    findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
    StatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_top))
    RxUtils.doubleClick(findViewById<TextView>(R.id.tv_yszc), object : RxUtils.OnEvent {
      override fun onEventClick() {
        MobclickAgent.onEvent(this@AgreementPolicyActivity, "yhxy")
        // Opens a web page chosen by a key ("privacy_agreement" here, "user_agreement" below),
        // with the second string used as its title.
        WebJHelper.showWebByKey(this@AgreementPolicyActivity,"privacy_agreement","隐私协议")
      }
    })
    RxUtils.doubleClick(findViewById<TextView>(R.id.tv_yhxy), object : RxUtils.OnEvent {
      override fun onEventClick() {
        MobclickAgent.onEvent(this@AgreementPolicyActivity, "ysxy")
        WebJHelper.showWebByKey(this@AgreementPolicyActivity,"user_agreement","用户协议")
      }
    })
    RxUtils.doubleClick(findViewById<TextView>(R.id.tv_cx), object : RxUtils.OnEvent {
      override fun onEventClick() {
        MobclickAgent.onEvent(this@AgreementPolicyActivity, "cxxy")
        // The dialog is created only once. Setting the listener again on later taps replaces the
        // earlier listener, so each sure tap posts one exit task.
        if (revokeConfirmDialog == null) {
          revokeConfirmDialog = RevokeConfirmDialog(this@AgreementPolicyActivity)
        }
        revokeConfirmDialog?.setOnClickSureListener(object : RevokeConfirmDialog.OnClickSureListener {
          override fun onClickSure() {
            Toast.makeText(this@AgreementPolicyActivity, "已撤销协议，3s后将自动退出应用", Toast.LENGTH_SHORT).show()
            // The 3000 ms delay matches the 3 s in the toast. If sure is tapped twice, two tasks
            // are posted, and the first run removes the second before it fires.
            handler.postDelayed(revokeAndExitTask, 3000)
          }
        })
        revokeConfirmDialog?.show()
      }
    })
    RxUtils.doubleClick(findViewById<TextView>(R.id.tv_zx), object : RxUtils.OnEvent {
      override fun onEventClick() {
        MobclickAgent.onEvent(this@AgreementPolicyActivity, "zhzx")
        // This dialog uses mode 0. Agreeing in it opens the second step, which uses a separate
        // dialog built with mode 1.
        if (cancelAccountDialog == null) {
          cancelAccountDialog = LogoutDialog(this@AgreementPolicyActivity, 0)
        }
        cancelAccountDialog?.setOnAgreeClickListener(object : LogoutDialog.OnAgreeClickListener {
          override fun onClickAgree() {
            showCancelAccountConfirm()
          }

        })
        cancelAccountDialog?.show()
      }
    })
    // The account option shows only when loginStatus is 1; a null token also hides it.
    if (UserManager.getInstance().token?.loginStatus == 1) {
      //如果是已登录
      findViewById<TextView>(R.id.tv_zx).visibility = View.VISIBLE
    } else {
      findViewById<TextView>(R.id.tv_zx).visibility = View.GONE
    }
    // The checkbox starts from the stored flag. Each tap flips the selected state and writes the
    // new value back, so the view and UserManager stay equal.
    findViewById<ImageButton>(R.id.iv_check).isSelected = UserManager.getInstance().isAgreed
    findViewById<ImageButton>(R.id.iv_check).onClick {
      val selected = findViewById<ImageButton>(R.id.iv_check).isSelected
      findViewById<ImageButton>(R.id.iv_check).isSelected = !selected
      UserManager.getInstance().setAgreed(findViewById<ImageButton>(R.id.iv_check).isSelected)
    }
  }

  var revokeConfirmDialog: RevokeConfirmDialog? = null
  var cancelAccountDialog: LogoutDialog? = null
  var cancelAccountConfirmDialog: LogoutDialog? = null

  /**
   * Second confirmation for account cancellation; only agreeing here sends the request.
   */
  fun showCancelAccountConfirm() {
    if (cancelAccountConfirmDialog == null) {
      cancelAccountConfirmDialog = LogoutDialog(this, 1)
    }
    cancelAccountConfirmDialog?.setOnAgreeClickListener(object : LogoutDialog.OnAgreeClickListener {
      override fun onClickAgree() {
        // The saved token is read with an empty default, and that empty string is sent as it is.
        val token = SPUtils.getInstance().getString("access_token", "")
        // Runs on the main dispatcher, so the toasts, setResult and finish calls below all happen
        // on the main thread.
        CoroutineScope(Dispatchers.Main).launch {
          try {
            val service = YHRetrofitClient(2).service
            val result = service.cancelAccount(token)
            dismissProgressDialog()
            // Only code 200 counts as success; any other code shows the server message and leaves
            // local state unchanged.
            if (result.code == 200) {
              ToastUtils.showShort("注销账户成功")
              // Clears local login state: phone, saved token, held user, shared prefs and user info.
              // Observers get FromLoginMsg(-1), and the caller gets result code 1000.
              MmkvUtil.set("phone", "")
              SPUtils.getInstance().put("access_token", "")
              UserManager.getInstance().token = null
              EventBus.getDefault().post(FromLoginMsg(-1))
              SharedPreUtils.getInstance().clearAllData()
              setResult(1000, intent)
              refreshToken()
              finish()

            } else {
              ToastUtils.showShort(result.message)
            }
          } catch (e: java.lang.Exception) {
            dismissProgressDialog()
            ToastUtils.showShort(e.toString())
          }
        }
      }

    })
    cancelAccountConfirmDialog?.show()
  }

  /**
   * Bound to the main looper so the exit task runs on the UI thread.
   */
  var handler = Handler(Looper.getMainLooper())

  // Revokes the agreement and closes every open activity
  val revokeAndExitTask = object : Runnable {
    override fun run() {
      // Passing null clears every pending callback and message on this handler, including
      // duplicate exit tasks.
      handler.removeCallbacksAndMessages(null)
      UserManager.getInstance().isAgreed = false
      YIActivityUtil.getInstance().popAllActivity()
    }
  }

  /**
   * Left empty; all setup happens in initView.
   */
  override fun initData() {
  }
}
