/*
 * This fragment runs the home screen. It builds four banner slides, wires the click targets to the
 * cleaning, speed-up and VIP screens, shows memory and storage figures, and reacts to bus events.
 * initData calls requireView() at every step, so it must run after the view exists. It registers
 * with EventBus, and onDestroyView reverses that. Most entry points first check the HomeYHManager
 * user and its isVip() value, send users without access to VipOpenConfirmActivity, and set the
 * "isFirst" flag before each activity they start directly.
 */
package com.ly.clear.woodpecker.ui.home

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.os.CountDownTimer
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.ly.clear.woodpecker.R
import com.ly.clear.woodpecker.adapter.BannerImageAdapter
import com.ly.clear.woodpecker.bean.BannerBean
import com.ly.clear.woodpecker.bean.MessageEvent
import com.ly.clear.woodpecker.ui.base.BaseYHFragment
import com.ly.clear.woodpecker.ui.optimize.PhoneCleanActivity
import com.ly.clear.woodpecker.ui.vip.VipOpenConfirmActivity
import com.ly.clear.woodpecker.util.AppListUtils
import com.ly.clear.woodpecker.util.DeviceUtils
import com.ly.clear.woodpecker.util.LRArithUtil
import com.ly.clear.woodpecker.util.MmkvUtil
import com.ly.clear.woodpecker.util.RxUtils
import com.ly.clear.woodpecker.util.StatusBarUtil
import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator

import java.util.ArrayList
import java.util.LinkedHashMap

import kotlin.Pair

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import org.jetbrains.anko.internals.AnkoInternals

import com.ly.clear.woodpecker.manager.HomeYHManager
import com.ly.clear.woodpecker.dialog.ConfirmDialog
import com.app.base.common.ext.checkPermission
import app.core.base.common.memory.DeviceInfo
import com.ly.clear.woodpecker.fileutils.FileSizeUtils
import kotlin.jvm.internal.Ref

class NewHomeFragment : BaseYHFragment() {
    /**
     * This list is filled once in init and handed to BannerImageAdapter in initView, so the
     * adapter sees the four slides in insertion order.
     */
    private var imageUrls: MutableList<BannerBean> = ArrayList()
    private val permissionExternal = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )
    /**
     * jumpDeepClean passes this array to checkPermission before it opens ExcessiveActivity, and a
     * public getter exposes it. It holds the same two storage permissions as permissionExternal.
     */
    private val permissionExternalHaveQueryAllPackages= arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )

    /**
     * startScan rewrites this on every call, and its scaled value is what
     * HomeYHManager.setTotalSize receives.
     */
    private var clearSize = 0.0

    private var homeBanner: Banner<BannerBean, BannerImageAdapter>? = null
    private var bannerImageAdapter: BannerImageAdapter? = null

    private var countDownTimer:CountDownTimer? =null

    /**
     * Banner order and ids matter, because each id selects the slide's feature in
     * BannerClickHandler.
     */
    init {
        imageUrls.add(
            BannerBean(
                null, "home_scanning/data.json", "home_scanning/images",
                1
            )
        )
        imageUrls.add(
            BannerBean(
                null, "home_speed/data.json", "home_speed/images",
                2
            )
        )
        imageUrls.add(
            BannerBean(
                null, "home_clean/data.json", "home_clean/images",
                3
            )
        )

        imageUrls.add(
            BannerBean(
                null, "home_wechat_clean/data.json", "home_wechat_clean/images",
                4
            )
        )
    }

    /**
     * The request map always carries the fixed appSource and the device id. It adds the token only
     * when a user exists and the token is non-empty. The map is wrapped in a Ref.ObjectRef and
     * handed to newHomeFragmentGetUser on the main dispatcher. Only onHiddenChanged calls this
     * method.
     */
    private fun getUser() {
        val params: MutableMap<String, String> = LinkedHashMap()
        params["appSource"] = "zmnql"
        params["reqimei"] = DeviceUtils.getUniqueDeviceId()
        if (HomeYHManager.getInstance().user != null) {
            if (!HomeYHManager.getInstance().user?.token.isNullOrEmpty()) {
                params["token"] = HomeYHManager.getInstance().user?.token.toString()
            }
        }
        CoroutineScope(Dispatchers.Main).launch {
            newHomeFragmentGetUser(Ref.ObjectRef<Map<String, Any>>().apply { element = params })
        }
    }

    /**
     * 监听
     */
    private fun initListener() {
        // Both the start button and the deep-clean card lead to jumpDeepClean with type 1, so they
        // share its VIP, app-list permission and ten-minute checks.
        RxUtils.doubleClick(requireView().findViewById(R.id.tv_start_clear_one), object : RxUtils.OnEvent {
            override fun onEventClick() {
                jumpDeepClean(1)
            }
        })
        RxUtils.doubleClick(requireView().findViewById(R.id.cl_deep_clear), object : RxUtils.OnEvent {
            override fun onEventClick() {
                jumpDeepClean(1)
            }
        })

        // Each remaining card gets its own listener class, built with this fragment as its
        // argument.
        RxUtils.doubleClick(requireView().findViewById(R.id.cl_speed), SpeedUpClickListener(this))
        RxUtils.doubleClick(requireView().findViewById(R.id.tv_running_clear), RunningCleanClickListener(this))
        RxUtils.doubleClick(requireView().findViewById(R.id.cl_size_file), LargeFileClickListener(this))
        RxUtils.doubleClick(requireView().findViewById(R.id.cl_pkg), InstallPackageClickListener(this))
        RxUtils.doubleClick(requireView().findViewById(R.id.cl_zd_clear), AutoCleanClickListener(this))
        RxUtils.doubleClick(requireView().findViewById(R.id.cl_app_manger), AppManagerClickListener(this))
        RxUtils.doubleClick(requireView().findViewById(R.id.cl_wechat_clean), WeixinCleanClickListener(this))
        RxUtils.doubleClick(requireView().findViewById(R.id.cl_short_video_clean), ShortVideoCleanClickListener(this))

        RxUtils.doubleClick(requireView().findViewById<LottieAnimationView?>(R.id.tv_vip_status), object : RxUtils.OnEvent {
            override fun onEventClick() {
                // With no user, the tap does nothing. A user whose isVip() returns 3 also gets
                // nothing, which matches setVipStatus hiding this view in that case.
                if (HomeYHManager.getInstance().user != null && HomeYHManager.getInstance().user?.isVip() != 3) {
                    MmkvUtil.set("isFirst", true)
                    startActivity(
                        Intent(requireActivity(), VipOpenConfirmActivity::class.java).putExtra(
                            "isFromCleanComplete",
                            true
                        )
                    )
                }
            }
        })
        RxUtils.doubleClick(requireView().findViewById<RelativeLayout?>(R.id.rl_new_home_phone_clean), object : RxUtils.OnEvent {
            override fun onEventClick() {
                // Users whose isVip() is not 0 open PhoneCleanActivity with clean_type 5. A
                // missing user or isVip() of 0 falls to the VIP page instead.
                if (HomeYHManager.getInstance().user != null && HomeYHManager.getInstance().user?.isVip() != 0) {
                    MmkvUtil.set("isFirst", true)
                    startActivity(
                        Intent(requireActivity(), PhoneCleanActivity::class.java).putExtra(
                            "clean_type",
                            5
                        )
                    )
                } else {
                    MmkvUtil.set("isFirst", true)
                    startActivity(Intent(requireActivity(), VipOpenConfirmActivity::class.java).putExtra("isFromCleanComplete", true))
                }
            }
        })

        RxUtils.doubleClick(requireView().findViewById<RelativeLayout?>(R.id.rl_new_home_phone_water), object : RxUtils.OnEvent {
            override fun onEventClick() {
                // This has the same gate as the phone-clean card, but it passes clean_type 6.
                if (HomeYHManager.getInstance().user != null && HomeYHManager.getInstance().user?.isVip() != 0) {
                    MmkvUtil.set("isFirst", true)
                    startActivity(
                        Intent(requireActivity(), PhoneCleanActivity::class.java).putExtra(
                            "clean_type",
                            6
                        )
                    )
                } else {
                    MmkvUtil.set("isFirst", true)
                    startActivity(Intent(requireActivity(), VipOpenConfirmActivity::class.java).putExtra("isFromCleanComplete", true))
                }
            }
        })
    }

    private fun setVipStatus() {
        // LottieAnimationView extends ImageView, so this lookup as ImageView matches the
        // LottieAnimationView lookup of the same id in initListener.
        if (HomeYHManager.getInstance().user != null && HomeYHManager.getInstance().user?.isVip() == 3) {
            requireView().findViewById<ImageView>(R.id.tv_vip_status).visibility = View.GONE
        } else {
            requireView().findViewById<ImageView>(R.id.tv_vip_status).visibility = View.VISIBLE
        }
    }

    /**
     * 弹窗
     */
    fun showDialog(str: String) {
        // The dialog is shown only while attached, so getActivity()!! below cannot be null. str is
        // spliced into the message, as with "深度清理" from jumpDeepClean.
        if (activity != null) {
            // The dialog lives in a Ref.ObjectRef so that ShowDialogClickListener gets the same
            // holder as the shown dialog, together with this fragment and str.
            val dialog = Ref.ObjectRef<ConfirmDialog>()
            dialog.element = ConfirmDialog(
                getActivity()!!, "温馨提示", str + "功能需要 ”读取应用列表“ 权限，请手动到设置页面授权",
                "去授权", "取消"
            )
            dialog.element.setClickListener(ShowDialogClickListener(dialog, this, str))
            dialog.element.show()
        }
    }

    /**
     * 跳转到某一个清理界面
     */
    fun jumpDeepClean(type: Int) {
        // The chain runs in this order: VIP check, then app-list permission, then recency. A
        // missing user or isVip() of 0 goes straight to the VIP page.
        if (HomeYHManager.getInstance().user != null && HomeYHManager.getInstance().user?.isVip() != 0) {
            if (AppListUtils.isOpenGetAppListPermission(getActivity()!!)) {
                // Times are compared in seconds. Type 4 checks "speedTime" and every other type
                // checks "deepCleanTime". For example, with a stored 5000 and now 5300, the gap is
                // 300, which is under 600, so CleaningCompleteActivity opens with withinTenMinute
                // true.
                if (
                    (type != 4 &&
                            (System.currentTimeMillis() / 1000 - MmkvUtil.getLong("deepCleanTime")) < 600)
                    || (type == 4 &&
                            (System.currentTimeMillis() / 1000 - MmkvUtil.getLong("speedTime")) < 600)) {
                    MmkvUtil.set("isFirst", true)

                    AnkoInternals.internalStartActivity(
                        requireActivity(),
                        CleaningCompleteActivity::class.java, arrayOf(
                            Pair("type", type),
                            Pair("withinTenMinute", true)
                        ))
                } else {
                    MmkvUtil.set("isFirst", true)
                    // The gap is at least 600 s here. ExcessiveActivity starts inside the
                    // permission callback, which runs only once the storage permissions are
                    // granted.
                    requireActivity().checkPermission(
                        permissionExternalHaveQueryAllPackages) {
                        AnkoInternals.internalStartActivity(
                            requireActivity(),
                            ExcessiveActivity::class.java, arrayOf(
                                Pair("type", type),
                                Pair("withinTenMinute", false)
                            ))
                    }
                }
            } else {
                showDialog("深度清理")
            }
        } else {
            MmkvUtil.set("isFirst", true)
            startActivity(
                Intent(requireActivity(), VipOpenConfirmActivity::class.java).putExtra(
                    "isFromCleanComplete",
                    true
                )
            )
        }
    }

    /**
     * 跳转到某一个清理界面
     */
    fun jumpTodo(action: (() -> Unit)? = null) {
        // A permitted user with a null action gets a no-op. Anyone else lands on the VIP page
        // whatever the action is.
        if (HomeYHManager.getInstance().user != null && HomeYHManager.getInstance().user?.isVip() != 0) {
            if (action != null) {
                action()
            }
        } else {
            MmkvUtil.set("isFirst", true)
            startActivity(
                Intent(requireActivity(), VipOpenConfirmActivity::class.java).putExtra(
                    "isFromCleanComplete",
                    true
                )
            )
        }
    }

    public fun getPermissionExternal(): Array<String>{
        return permissionExternal
    }

    public  fun getPermissionExternalHaveQueryAllPackages(): Array<String>{
        return  permissionExternalHaveQueryAllPackages
    }

    override
    fun initData() {
        // Registration has to be paired with the unregister in onDestroyView, because EventBus
        // throws if the same subscriber is registered twice.
        EventBus.getDefault().register(this)
        initListener()
        setVipStatus()
        startScan()
    }


    /**
     * 手机信息
     */
    @SuppressLint("SetTextI18n")
    private fun startScan() {
        // clearSize falls between 100 and at most 1124, rounded to one decimal.
        clearSize = LRArithUtil.round(100 + Math.random() * 1024, 1)
        // The value is scaled by 1024*1024 and truncated to Int. For example, 512.5 becomes
        // 537395200, and even 1124 stays under Int.MAX_VALUE.
        HomeYHManager.getInstance().setTotalSize((clearSize * 1024 * 1024).toInt())
        // totalMemory holds total storage, and it is used below to work out the used-storage line.
        val totalMemory = DeviceInfo.totalStorage()
        requireView().findViewById<TextView>(R.id.tv_runing_total_size).text = "运行总内存" + FileSizeUtils.formatSize(DeviceInfo.totalMemory(requireActivity()))
        requireView().findViewById<TextView>(R.id.tv_runing_size).text = "已运行内存" + FileSizeUtils.formatSize(DeviceInfo.runningUsed(requireActivity()))
        requireView().findViewById<TextView>(R.id.tv_total_size).text = "内部总内存" + FileSizeUtils.formatSize(DeviceInfo.totalStorage())
        // Used storage is total minus free. For example, 128 GB total with 40 GB free shows 88 GB.
        requireView().findViewById<TextView>(R.id.tv_size).text = "已用总存储" + FileSizeUtils.formatSize(totalMemory - DeviceInfo.freeStorage())
    }


    override
    fun initView() {
        StatusBarUtil.setPaddingSmart(requireActivity(), requireView().findViewById(R.id.ly_title))
        // The Banner's generic types have to match BannerImageAdapter and BannerBean for
        // setAdapter below.
        homeBanner = requireView().findViewById<Banner<BannerBean, BannerImageAdapter>>(R.id.banner_new_home_top)
        bannerImageAdapter = BannerImageAdapter(imageUrls)
        // The clicked BannerBean id (1–4) picks the slide's feature in BannerClickHandler.
        bannerImageAdapter?.clickListener = BannerClickHandler(this)
        homeBanner?.apply {
            this.setBannerRound(5F);
            this.setIndicator(CircleIndicator(requireActivity()));
            this.setAdapter(bannerImageAdapter)
            // The adapter is attached before updateScanState(2), so the state reaches the live
            // adapter. This is the same state that the "clear_complate" event sets after a clean.
            if (System.currentTimeMillis() / 1000 - MmkvUtil.getLong("deepCleanTime") < 600) {
                //小于十分钟
                bannerImageAdapter?.updateScanState(2)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(messageEvent: MessageEvent) {
        // Event names are matched exactly, and any other event is ignored.
        when (messageEvent.event) {
            "clear_complate" -> {
                bannerImageAdapter?.updateScanState(2)
            }

            "update_user_date" -> {
                setVipStatus()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // countDownTimer is cancelled only if it has been assigned, and the null-safe call skips
        // it otherwise.
        EventBus.getDefault().unregister(this)
        countDownTimer?.cancel()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // The profile is refetched only when the fragment becomes visible and at least 180 s have
        // passed since the "getuser_home" timestamp. With a stored 1000, it does nothing at 1150
        // and refetches at 1180.
        if (!hidden) {
            if (System.currentTimeMillis() / 1000 - MmkvUtil.getLong("getuser_home") >= 180) {
                getUser()
            }
        }
    }

    /**
     * This layout must contain every id looked up in initView, initListener, setVipStatus and
     * startScan.
     */
    override fun setLayoutResId(): Int {
        return R.layout.fragment_new_home
    }
}
