/*
 * Provides shared app helpers: click and color shortcuts, phone number checking, toasts, confirm
 * dialogs and permission checks, plus two network calls that refresh or obtain a login token. Both
 * network calls build a parameter map, then call the service on an IO coroutine. On success they
 * store the returned token in UserManager and in SPUtils under "access_token", then tell listeners
 * through EventBus. The permission helpers read grant state from the application context, and
 * RxPermissions asks only when something is missing.
 */
package com.app.base.common.ext

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources
import android.os.Build
import android.util.TypedValue
import android.view.View
import android.widget.Toast
import androidx.annotation.AttrRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.gzh.base.ybuts.SPUtils
import com.gzh.base.ybuts.ThreadUtils
import com.ly.clear.woodpecker.api.YHRetrofitClient
import com.ly.clear.woodpecker.app.MyYHApplication
import com.ly.clear.woodpecker.bean.FromLoginMsg
import com.ly.clear.woodpecker.bean.MessageEvent
import com.ly.clear.woodpecker.ui.login.CDLoginBindPhoneActivity
import com.ly.clear.woodpecker.util.DeviceUtils
import com.ly.clear.woodpecker.util.MmkvUtil
import com.ly.clear.woodpecker.util.ToastUtils
import com.tbruyelle.rxpermissions2.RxPermissions
import java.util.regex.Pattern
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.internals.AnkoInternals
import app.ui.base.widget.dialog.ConfirmDialog
import com.ly.clear.woodpecker.dialog.PermissionDeniedDialog
import cleaner.core.base.common.util.UserManager

// Tag of where the login flow was started, passed on after login or phone binding
var loginFlag = 0

/**
 * The listener is always called with the view it was set on, so the cast back to T holds.
 */
inline fun <T : View> T.onClick(crossinline block: (T) -> Unit) = setOnClickListener { block(it as T) }


/**
 * 校验手机号正则
 * 【^1】：第一位为一
 * 【[3-9]】：第二位为3-9
 * 【\d】：匹配数字
 * 【{9}】：匹配前面的子表达式9次
 * */
fun isValidPhone(mobiles: String?): Boolean {
    // A null input makes the matcher throw, which the catch turns into false. The pattern needs
    // exactly 11 digits: "13812345678" passes, while "12812345678" fails on the second digit and a
    // 10-digit number fails on length.
    return try {
        val pattern =
            Pattern.compile("^1[3-9]\\d{9}\$")
        pattern.matcher(mobiles).matches()
    } catch (e: Exception) {
        false
    }
}

/**
 * The action runs only when the user taps agree; a null action shows the dialog with no callback.
 */
fun Activity.showConfirmDialog(type: Int, action: (() -> Unit)?) {
    ConfirmDialog(this, type).apply {
        setOnAgreeClickListener(object : ConfirmDialog.OnAgreeClickListener {
            override fun onClickAgree() {
                action?.invoke()
            }
        })
    }.show()
}

/**
 * Posts to the UI thread, so it can be called from any thread, and it uses the application context
 * rather than an activity.
 */
fun showToast(str: String) {
    ThreadUtils.runOnUiThread {
        Toast.makeText(MyYHApplication.CONTEXT, str, Toast.LENGTH_LONG).show()
    }
}


/**
 * The token comes from SPUtils first and from UserManager only if the stored one is empty; if
 * neither has one, the request goes out without a "token" key. On success it updates both stores
 * and posts the "update_user_date" event.
 */
fun refreshToken() {
    val param: MutableMap<String, String> = mutableMapOf()
    param["appSource"] = "zmnql"
    param["reqimei"] = DeviceUtils.getUniqueDeviceId()
    if (!SPUtils.getInstance().getString("access_token").isNullOrEmpty()) {
        val token: String = SPUtils.getInstance().getString("access_token")
        param.put("token", token)
    } else {
        if (UserManager.getInstance().token != null) {
            if (!UserManager.getInstance().token.token.isNullOrEmpty()) {
                param.put("token", UserManager.getInstance().token.token.toString())
            }
        }
    }

    CoroutineScope(Dispatchers.IO).launch {
        try {
            val deviceId = DeviceUtils.getUniqueDeviceId()
            val response = YHRetrofitClient(2).service.getToken(param, deviceId)
            if (response.code == 200 && response.data != null) {
                UserManager.getInstance().token = response.data
                SPUtils.getInstance().put("access_token", response.data.token)
                EventBus.getDefault().post(MessageEvent(null, "update_user_date", 1, null))
            } else {
                ToastUtils.showShort(response.message)
            }
        } catch (e: Exception) {
            ToastUtils.showShort("网络连接失败")
        }
    }
}


/**
 * True only if every permission is granted; with no arguments it returns true.
 */
fun hasPermissions(vararg permissions: String): Boolean =
    permissions.none { !isPermissionGranted(it) }


/**
 * Below API 23 every permission counts as granted, because runtime grants don't exist there.
 */
fun isPermissionGranted(permission: String) =
    Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
        ContextCompat.checkSelfPermission(MyYHApplication.CONTEXT, permission) == PackageManager.PERMISSION_GRANTED


fun Context.color(id: Int) = ContextCompat.getColor(this, id)


fun View.color(id: Int) = context.color(id)


/**
 * Fills this TypedValue by resolving the theme attribute, following references, then returns its
 * resourceId.
 */
fun TypedValue.resolveResourceId(@AttrRes res: Int, theme: Resources.Theme): Int {
    theme.resolveAttribute(res, this, true)
    return resourceId
}

/**
 * The callback runs at once if all permissions are already held. Otherwise requestEachCombined
 * emits one combined result, which is granted only when the user grants all of them; if any is
 * denied, PermissionDeniedDialog is shown instead.
 */
fun FragmentActivity.checkPermission(permissions: Array<String>, srt: (() -> Unit)?) {
    if (hasPermissions(*permissions)) {
        srt?.invoke()
    } else {
        RxPermissions(this).requestEachCombined(*permissions)
            .subscribe { permission ->
                if (permission.granted) {
                    srt?.invoke()
                } else {
                    PermissionDeniedDialog(this, 0).show()
                }
            }
    }
}

/**
 * A response with no token means the account still needs a phone number. The bind-phone screen
 * then opens with the returned uuid and loginFlag, and this activity finishes.
 */
fun wxAuth(context: Activity, code: String) {
    val param: MutableMap<String, String> = mutableMapOf()
    param["appSource"] = "zmnql"
    param["reqAppSource"] = "zmnql"
    param["deviceId"] = DeviceUtils.getUniqueDeviceId()

    CoroutineScope(Dispatchers.IO).launch {
        try {
            val response =
                YHRetrofitClient(2).service.wxAuth(param, code)
            if (response.code == 200 && response.data != null) {
                if (response?.data?.token.isNullOrEmpty()) {
                    AnkoInternals.internalStartActivity(context, CDLoginBindPhoneActivity::class.java,
                        arrayOf<Pair<String, Any?>>(
                            "wxLoginUuid" to response.data.uuid,
                            "fromTag" to loginFlag
                        )
                    )
                    context.finish()
                    return@launch
                } else {
                    // Login is done: the token, registration id and phone number are saved, the
                    // activity finishes, the login prompt is turned off, and FromLoginMsg carries
                    // loginFlag to listeners.
                    UserManager.getInstance().token = response.data
                    SPUtils.getInstance().put("access_token", response?.data?.token)
                    SPUtils.getInstance().put("registration_id", response?.data?.jiguangId)
                    MmkvUtil.set("phone", response.data.phone)
                    context.finish()
                    MmkvUtil.set("isShowLogin", false)
                    EventBus.getDefault().post(FromLoginMsg(loginFlag))
                    return@launch
                }
            } else {
                ToastUtils.showShort(response.message)
            }
        } catch (e: Exception) {
            ToastUtils.showShort("微信登录失败")
        }
    }
}
