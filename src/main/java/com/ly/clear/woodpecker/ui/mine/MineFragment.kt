/*
 * The "mine" screen fragment shows the current user's login and VIP state, a four-column grid of
 * service entries, and handles login, logout, the VIP trial and the update check. Each network
 * call uses YHRetrofitClient(2).service inside a new coroutine on the main dispatcher. Results are
 * written into UserManager's token, or posted as EventBus events that call back into setVipStatus
 * and initService to redraw the header and the grid. EventBus registration happens in initView and
 * is undone in onDestroyView. The adapter only exists from onStart on. setVipStatus uses
 * requireView, so it must only run while the fragment has a view.
 */
package com.ly.clear.woodpecker.ui.mine

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.ly.clear.woodpecker.dialog.ConfirmDialog
import com.ly.clear.woodpecker.dialog.VersionDialog
import app.ui.base.widget.dialog.VipTrialDialog
import cleaner.core.base.common.util.UserManager
import com.google.gson.Gson
import com.gzh.base.YSky
import com.ly.clear.woodpecker.R
import com.ly.clear.woodpecker.adapter.MineAdapter
import com.ly.clear.woodpecker.api.YHRetrofitClient
import com.ly.clear.woodpecker.bean.FromLoginMsg
import com.ly.clear.woodpecker.bean.MessageEvent
import com.ly.clear.woodpecker.bean.ServiceBean
import com.ly.clear.woodpecker.bean.UpdateYHInfoBean
import com.ly.clear.woodpecker.bean.UpdateYHRequest
import com.ly.clear.woodpecker.ui.base.BaseYHFragment
import com.ly.clear.woodpecker.ui.login.CDLoginPhoneActivity
import com.ly.clear.woodpecker.ui.vip.VipOpenConfirmActivity
import com.ly.clear.woodpecker.ui.wb.WebJHelper
import com.ly.clear.woodpecker.util.VersionUtils
import com.ly.clear.woodpecker.util.AppUtils
import com.ly.clear.woodpecker.util.ChannelUtil
import com.ly.clear.woodpecker.util.DeviceUtils
import com.ly.clear.woodpecker.util.MmkvUtil
import com.ly.clear.woodpecker.util.isInternetAvailable
import com.ly.clear.woodpecker.util.RxUtils
import com.ly.clear.woodpecker.util.SPUtils
import com.ly.clear.woodpecker.util.SharedPreUtils
import com.ly.clear.woodpecker.util.StatusBarUtil
import com.ly.clear.woodpecker.util.ToastUtils
import com.ly.clear.woodpecker.util.UIUtils

import com.umeng.analytics.MobclickAgent

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import org.jetbrains.anko.internals.AnkoInternals

class MineFragment : BaseYHFragment() {

    /**
     * Replaced with a new instance on every onStart. Before the first onStart it is null, so
     * initService's setNewData call does nothing.
     */
    var adapter: MineAdapter? = null
    /**
     * Holds the coroutine launched by the "检测更新" entry so that onDestroy can cancel it. Each new
     * tap overwrites the reference.
     */
    private var updateCheckJob: Job? = null
    /**
     * Set only when the update check finds a newer version, and kept after the dialog is shown.
     */
    var versionDialog: VersionDialog? = null

    override fun setLayoutResId() = R.layout.fragment_mine

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)

    }

    /**
     * Sends appSource, the device id and, only when non-empty, the current token. On code 200 with
     * data, it saves the fetch time in seconds under "getuser_mine" and replaces the stored token.
     * It then posts "update_user_date", which this fragment's onEvent turns into a header and grid
     * refresh. Any exception is swallowed without updating the timestamp, so the next time the
     * fragment is shown it tries again.
     */
    private fun getUser() {
        val par = mutableMapOf<String, String>()
        par["appSource"] = "zmnql"
        val uniqueDeviceId = DeviceUtils.getUniqueDeviceId()
        par["reqimei"] = uniqueDeviceId
        if (UserManager.getInstance().token?.token?.isNotEmpty() == true) {
            par["token"] = UserManager.getInstance().token?.token.toString()
        }

        // A fresh CoroutineScope is not tied to the fragment's lifecycle. The request keeps
        // running after the fragment is destroyed, and nothing here cancels it.
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val service = YHRetrofitClient(2).service
                val result = service.getToken(par, DeviceUtils.getUniqueDeviceId())
                if (result.code == 200 && result.data != null) {
                    // Stored in seconds to match the subtraction in onHiddenChanged.
                    MmkvUtil.set("getuser_mine", (System.currentTimeMillis() / 1000))
                    UserManager.getInstance().token = result.data
                    SPUtils.getInstance()
                        .put("access_token", result.data!!.token)
                    if (UserManager.getInstance().token != null) EventBus.getDefault()
                        .post(MessageEvent(event = "update_user_date"))
                }
            } catch (_: Exception) {

            }
        }
    }

    /**
     * Both recognised events redraw the header and rebuild the service grid. Null or other event
     * strings are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(messageEvent: MessageEvent) {
        messageEvent.event?.let {
            when (it) {
                "vip_open_success" -> {
                    setVipStatus()
                    initService()
                }

                "update_user_date" -> {
                    setVipStatus()
                    initService()
                }
            }
        }
    }

    /**
     * Tags -1 and 1 refresh only the header; the service grid is not rebuilt here. The logout flow
     * below posts tag -1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(fromLoginMsg: FromLoginMsg) {
        when (fromLoginMsg.tag) {
            -1 -> setVipStatus()
            1 -> setVipStatus()
        }
    }

    /**
     * Throttles user refreshes when the fragment is shown again. Example: last fetch at 1000 s and
     * now 1150 s gives 150, so nothing happens. At 1180 s the difference is 180, so getUser runs.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            // Refresh the user at most once every 180 seconds
            val i = (System.currentTimeMillis() / 1000) - MmkvUtil.getLong("getuser_mine")
            if (i >= 180) {
                getUser()
            }
        }
    }

    /**
     * Cancels only the coroutine currently referenced by updateCheckJob.
     */
    override fun onDestroy() {
        super.onDestroy()
        updateCheckJob?.cancel()
    }

    /**
     * Registers this fragment with EventBus. EventBus throws if the same subscriber is registered
     * twice, so this relies on onDestroyView unregistering before initView runs again.
     */
    override fun initView() {
        EventBus.getDefault().register(this)
        StatusBarUtil.setPaddingSmart(requireActivity(), requireView().findViewById(R.id.iv_mine_setting))

        RxUtils.doubleClick(requireView().findViewById<AppCompatImageView>(R.id.iv_vip_status), object : RxUtils.OnEvent {
            override fun onEventClick() {
                val user = UserManager.getInstance().token
                // Opens the phone login only when a token object exists and its loginStatus is not
                // 1. With no token at all, the tap does nothing.
                if (user != null && user.loginStatus != 1) {
                    AnkoInternals.internalStartActivity(requireActivity(), CDLoginPhoneActivity::class.java, arrayOf("fromTag" to 1))
                }
            }
        })

        // 设置
        RxUtils.doubleClick(requireView().findViewById<ImageView>(R.id.iv_mine_setting), object : RxUtils.OnEvent {
            override fun onEventClick() {
                // Every navigation from this screen sets the "isFirst" flag in MMKV before
                // starting the next screen.
                MmkvUtil.set("isFirst", true)
                startActivity(Intent(requireActivity(), AgreementPolicyActivity::class.java))
            }
        })

        // 开通
        RxUtils.doubleClick(requireView().findViewById<TextView>(R.id.tv_renewal), object : RxUtils.OnEvent {
            override fun onEventClick() {
                MmkvUtil.set("isFirst", true)
                startActivity(Intent(requireActivity(), VipOpenConfirmActivity::class.java).putExtra("isFromCleanComplete", true))
            }
        })

        // 退出账号
        RxUtils.doubleClick(requireView().findViewById<TextView>(R.id.tv_mine_exit_login), object : RxUtils.OnEvent {
            override fun onEventClick() {
                // Logout runs only after the user confirms in this dialog.
                ConfirmDialog(
                    requireActivity(),
                    "退出后不会删除任何历史数据，下次登录依然可以使用本账号"
                ).apply {
                    setOnSure(object : ConfirmDialog.OnSureListener {
                        override fun sure() {
                            val par = mutableMapOf<String, String>()
                            par["appSource"] = "zmnql"
                            val uniqueDeviceId = DeviceUtils.getUniqueDeviceId()
                            par["reqimei"] = uniqueDeviceId
                            // Reads the token from SPUtils under "access_token", defaulting to
                            // empty, rather than from UserManager.
                            val token = SPUtils.getInstance()
                                .getString("access_token", "")
                            par["token"] = token
                            // When offline, no request is made and only a toast is shown.
                            if (isInternetAvailable()) {
                                CoroutineScope(Dispatchers.Main).launch {
                                    try {
                                        val service = YHRetrofitClient(2).service
                                        val result = service.logout(par)
                                        // On success the response's data becomes the new stored
                                        // token and the new "access_token". Posting
                                        // FromLoginMsg(-1) from the main thread reaches this
                                        // fragment's MAIN-mode handler synchronously, so
                                        // setVipStatus runs once there and again after
                                        // clearAllData.
                                        if (result.code == 200) {
                                            MmkvUtil.set("phone", "")
                                            SPUtils.getInstance().put("access_token", result.data!!.token)
                                            UserManager.getInstance().token = result.data
                                            EventBus.getDefault().post(FromLoginMsg(-1))
                                            SharedPreUtils.getInstance().clearAllData()
                                            setVipStatus()
                                            initService()
                                        } else ToastUtils.showShort(result.message)
                                    } catch (e: Exception) {
                                        ToastUtils.showShort(e.toString())
                                    }
                                }
                            } else ToastUtils.showShort("网络连接失败")
                        }
                    })
                }.show()
            }
        })
    }

    /**
     * Draws the header once when data is first initialised; later changes arrive through the
     * EventBus handlers.
     */
    override fun initData() {
        setVipStatus()
    }

    /**
     * Rebuilds the adapter and grid on every start, then fills it. Click dispatch is by the item's
     * display name, so the labels added in initService must match the when branches below exactly.
     */
    override fun onStart() {
        super.onStart()
        adapter = MineAdapter()
        requireView().findViewById<RecyclerView>(R.id.rv_service).layoutManager = GridLayoutManager(requireActivity(), 4)
        requireView().findViewById<RecyclerView>(R.id.rv_service).adapter = adapter
        initService()

        adapter?.onItemClick = {
            when (it.name) {

                // 会员试用
                "会员试用" -> {
                    // The trial request needs network; without it only a toast is shown.
                    if (!isInternetAvailable()) ToastUtils.showShort("网络请求错误，请检查网络状态")
                    else tryVipAction()
                }

                // 联系客服
                "联系客服" -> {
                    MmkvUtil.set("isFirst", true)
                    startActivity(Intent(requireActivity(), OnlineServiceActivity::class.java))
                }

                // 关于我们
                "关于我们" -> {
                    MmkvUtil.set("isFirst", true)
                    startActivity(Intent(requireActivity(), AboutYHUsActivity::class.java))
                }

                // 协议政策
                "协议政策" -> {
                    MmkvUtil.set("isFirst", true)
                    startActivity(Intent(requireActivity(), AgreementPolicyActivity::class.java))
                }

                // 第三方SDK
                "第三方SDK" -> {
                    MmkvUtil.set("isFirst", true)
                    // Opens a web page looked up by a config key, with the second string used as
                    // the title.
                    WebJHelper.showWebByKey(
                        requireActivity(),
                        "sdk_list_agreement",
                        "第三方SDK"
                    )
                }

                // 个人信息清单
                "个人信息清单" -> {
                    MmkvUtil.set("isFirst", true)
                    WebJHelper.showWebByKey(
                        requireActivity(),
                        "detailed_list_agreement",
                        "个人信息清单"
                    )
                }

                // 检测更新
                "检测更新" -> {
                    MmkvUtil.set("isFirst", true)
                    // Reports the "jcgx" analytics event before the check starts.
                    MobclickAgent.onEvent(requireActivity(), "jcgx")
                    val request = UpdateYHRequest()
                    request.appSource = "zmnql"
                    request.channelName = ChannelUtil.getChannel(requireActivity())
                    request.configKey = "version_message_info"
                    // Every failure path ends in the "already latest" toast: a non-200 code, null
                    // data, an empty configValue, a status other than 1, a version that is not
                    // newer, or any exception. One case shows nothing at all: status is 1 but the
                    // parsed bean or its versionId is null.
                    updateCheckJob = CoroutineScope(Dispatchers.Main).launch {
                        try {
                            val service = YHRetrofitClient(2).service
                            val result = service.getUpdate(request)
                            if (result.code == 200 && result.data != null) {
                                if (result.data!!.configValue.isNullOrEmpty()) ToastUtils.showShort("您已是最新版本")
                                else {
                                    // configValue is a JSON string parsed with Gson into
                                    // UpdateYHInfoBean.
                                    val applyInfoBean: UpdateYHInfoBean? = Gson().fromJson(
                                        result.data!!.configValue,
                                        UpdateYHInfoBean::class.java
                                    )
                                    if (result.data!!.status == 1) {
                                        if (applyInfoBean != null && applyInfoBean.versionId != null) {
                                            val versionName = AppUtils.getAppVersionName()
                                            val version = applyInfoBean.versionId!!
                                            val b = VersionUtils.isNewerVersion(versionName, version)
                                            // The dialog is shown only when isNewerVersion(current
                                            // name, remote versionId) returns true. The !! on
                                            // versionBody, downloadUrl and mustUpdate throw if any
                                            // is null, which the catch turns into the "already
                                            // latest" toast.
                                            if (b) {
                                                //判断是是否需要更新版本
                                                versionDialog = VersionDialog(
                                                    requireActivity(),
                                                    applyInfoBean.versionId!!,
                                                    applyInfoBean.versionBody!!,
                                                    applyInfoBean.downloadUrl!!,
                                                    applyInfoBean.mustUpdate!!
                                                ).apply {
                                                    show()
                                                }
                                            } else ToastUtils.showShort("您已是最新版本")
                                        }
                                    } else ToastUtils.showShort("您已是最新版本")
                                }
                            } else ToastUtils.showShort("您已是最新版本")
                        } catch (_: Exception) {
                            ToastUtils.showShort("您已是最新版本")
                        }
                    }
                }
            }
        }
    }

    /**
     * The token is added to the map only when non-empty. par["token"].toString() then yields the
     * string "null" when it is absent, and that string is sent as the second argument.
     */
    fun tryVipAction() {
        val par = mutableMapOf<String, String>()
        par["appSource"] = "zmnql"
        if (UserManager.getInstance().token?.token?.isNotEmpty() == true) {
            par["token"] = UserManager.getInstance().token?.token.toString()
        }
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val service = YHRetrofitClient(2).service
                val result = service.tryVip(par, par["token"].toString())
                if (result.code == 200) {
                    // Posting "vip_open_success" on the main thread runs this fragment's handler
                    // immediately, refreshing the header and grid before the dialog appears.
                    EventBus.getDefault().post(MessageEvent(event = "vip_open_success"))
                    // The dialog is created only once with the first response's data cast to
                    // String. Later successful trials reuse it, so they show that first text.
                    if (vipTrialDialog == null) vipTrialDialog = VipTrialDialog(requireActivity(), result.data as String)
                    vipTrialDialog?.setOnClickEvent(object : VipTrialDialog.OnVipTrialListener {
                        override fun onVipTrial() {
                            initService()
                        }
                    })
                    vipTrialDialog?.show()
                } else {
                    ToastUtils.showShort(result.message)
                }
            } catch (_: Exception) {

            }
        }
    }

    /**
     * Cached across calls to tryVipAction and never cleared here.
     */
    var vipTrialDialog : VipTrialDialog? = null

    /**
     * Recomputes the whole header from UserManager's token. The nickname first defaults to "用户
     * <id>", which shows "用户 null" without a token. The day counter comes from MMKV "app_use_day".
     * Login display depends on loginStatus == 1, and VIP display on isVip != 0, with 3 meaning
     * permanent.
     */
    @SuppressLint("SetTextI18n")
    fun setVipStatus() {

        requireView().findViewById<TextView>(R.id.tv_nick_name).text = "用户 ${UserManager.getInstance().token?.id}"

        val i = MmkvUtil.getInt("app_use_day")

        requireView().findViewById<TextView>(R.id.tv_vip_end_time).text = "已守护手机${i}天"

        // A single LayoutParams instance is used for the VIP panel. Only its top margin differs
        // between branches: 165dp for VIP and 200dp otherwise, with 12dp on the left and right
        // either way.
        val layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        val user = UserManager.getInstance().token

        if (user != null && user.loginStatus == 1) {

            if (user.nickname != null) requireView().findViewById<TextView>(R.id.tv_nick_name).text = user.nickname

            // When headPicture is null the avatar view keeps whatever image it last had.
            if (user.headPicture != null) Glide.with(this)
                .load(user.headPicture)
                .into(requireView().findViewById<AppCompatImageView>(R.id.iv_vip_status))

            requireView().findViewById<TextView>(R.id.tv_mine_exit_login).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.tv_nick_name).text = "点击头像登录"
            requireView().findViewById<TextView>(R.id.tv_mine_exit_login).visibility = View.GONE
            Glide.with(this).load(R.drawable.mine_head).into(requireView().findViewById<AppCompatImageView>(R.id.iv_vip_status))
        }

        if (user != null && user.isVip != 0) {
            if (user.isVip == 3) {

                requireView().findViewById<TextView>(R.id.tv_vip_tip).text = "有效期至：永久"

                requireView().findViewById<TextView>(R.id.tv_renewal).visibility = View.GONE
            } else {

                // vipEndTime takes precedence over claimVipTime, and only the first ten characters
                // are shown, e.g. "YYYY-MM-DD hh:mm:ss" becomes "YYYY-MM-DD". If both are null,
                // the tip keeps its previous text.
                if (user.vipEndTime != null) requireView().findViewById<TextView>(R.id.tv_vip_tip).text = "有效期至：${user.vipEndTime.substring(0, 10)}"
                else if (user.claimVipTime != null) requireView().findViewById<TextView>(R.id.tv_vip_tip).text = "有效期至：${user.claimVipTime.substring(0, 10)}"

                requireView().findViewById<TextView>(R.id.tv_renewal).apply {
                    visibility = View.VISIBLE
                    text = "续费"
                    textSize = 14f
                }
            }

            requireView().findViewById<ImageView>(R.id.iv_vip_status_head).setImageResource(R.drawable.vip_bg_2)

            layoutParams.setMargins(
                UIUtils.dip2px(requireContext(), 12f),
                UIUtils.dip2px(requireContext(), 165f),
                UIUtils.dip2px(requireContext(), 12f),
                0
            )
            requireView().findViewById<LinearLayout>(R.id.ll_vip_show_all).layoutParams = layoutParams
        } else {
            requireView().findViewById<ImageView>(R.id.iv_vip_status_head).setImageResource(R.drawable.vip_bg_1)


            // Non-VIP users, including those with no token, see the sales pitch and an "开通" button
            // at the smaller 13sp size.
            requireView().findViewById<TextView>(R.id.tv_vip_tip).text = "使用所有付费功能\n释放空间、一键清理、手机加速\n优先体验新功能"

            requireView().findViewById<TextView>(R.id.tv_renewal).apply {
                visibility = View.VISIBLE
                text = "开通"
                textSize = 13f
            }

            layoutParams.setMargins(
                UIUtils.dip2px(requireContext(), 12f),
                UIUtils.dip2px(requireContext(), 200f),
                UIUtils.dip2px(requireContext(), 12f),
                0
            )
            requireView().findViewById<LinearLayout>(R.id.ll_vip_show_all).layoutParams = layoutParams
        }

    }

    /**
     * Builds the grid list from scratch. The trial entry appears only when a token exists and its
     * claimVipTime is null or empty. On version name "1.0.0" the YSky switch is ignored; on any
     * other version the entry also requires YSky.getYIsShow() to be false. The six other entries
     * are always added in fixed order after it.
     */
    fun initService() {
        val set = ArrayList<ServiceBean>()
        set.clear()

        if (AppUtils.getAppVersionName() == "1.0.0") {
            if (UserManager.getInstance().token != null) {
                if (UserManager.getInstance().token!!.claimVipTime.isNullOrEmpty()) {
                    set.add(ServiceBean("会员试用", R.drawable.mine_member))
                }
            }
        } else {
            if (!YSky.getYIsShow() && UserManager.getInstance().token != null) {
                if (UserManager.getInstance().token!!.claimVipTime.isNullOrEmpty()) {
                    set.add(ServiceBean("会员试用", R.drawable.mine_member))
                }
            }
        }

        set.add(ServiceBean("联系客服", R.drawable.mine_kefu_2))
        set.add(ServiceBean("关于我们", R.drawable.mine_aboutus))
        set.add(ServiceBean("协议政策", R.drawable.mine_device))
        set.add(ServiceBean("第三方SDK", R.drawable.icon_sdk))
        set.add(ServiceBean("个人信息清单", R.drawable.icon_detailed_list))
        set.add(ServiceBean("检测更新", R.drawable.mine_update))

        // Does nothing while the adapter is still null, i.e. before the first onStart.
        adapter?.setNewData(set)
    }


}
