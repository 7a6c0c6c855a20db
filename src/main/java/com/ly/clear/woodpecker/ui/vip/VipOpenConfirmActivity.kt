/*
 * Runs the membership purchase screen: it loads price options and a payment-method setting from
 * VipViewModel, lets the user pick a plan and pay through WeChat or Alipay, and leads back out
 * through a retention dialog. initView wires the banner, buttons and price adapter, initData fires
 * the pay-config and barrage requests, and startObserve applies their LiveData results to the
 * views. Pay taps go through payVip, which checks state and builds a request map for towx or
 * toAliPay. The payment result comes back either through the Alipay callback or through the
 * WePaySuccess/WePayFail EventBus events. Both success paths end in getUserInfo and openSuccess,
 * which refresh the account and show a success dialog before backPage closes the screen.
 */
package com.ly.clear.woodpecker.ui.vip

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import app.ui.common.common.dialog.VipPaySuccessDialog
import com.ly.clear.woodpecker.dialog.LoadingDialog
import app.ui.dialog.PayVipDialog
import app.ui.dialog.RenewalDialog
import com.ly.clear.woodpecker.dialog.WxTipDialog
import android.text.style.ClickableSpan
import cleaner.core.base.common.util.UserManager
import com.airbnb.lottie.LottieAnimationView
import com.google.gson.Gson
import com.gzh.base.YSky
import com.gzh.base.ybuts.RomUtils
import com.gzh.base.ybuts.SPUtils
import com.ly.clear.woodpecker.R
import com.ly.clear.woodpecker.adapter.BannerImageVipAdapter
import com.ly.clear.woodpecker.adapter.VipPriceAdapter
import com.ly.clear.woodpecker.api.YHRetrofitClient
import com.ly.clear.woodpecker.bean.AliPayBean
import com.ly.clear.woodpecker.bean.BannerBean
import com.ly.clear.woodpecker.bean.BarrageBean
import com.ly.clear.woodpecker.bean.BarrageItem
import com.ly.clear.woodpecker.bean.MessageEvent
import com.ly.clear.woodpecker.bean.PayConfigBean
import com.ly.clear.woodpecker.bean.PayMethodVO
import com.ly.clear.woodpecker.bean.PayPrice
import com.ly.clear.woodpecker.bean.WechatBean
import com.ly.clear.woodpecker.ui.MainActivity
import com.ly.clear.woodpecker.ui.base.BaseYHVMActivity
import com.ly.clear.woodpecker.ui.login.CDLoginPhoneActivity
import com.ly.clear.woodpecker.ui.wb.WebJHelper
import com.ly.clear.woodpecker.util.ArithUtil
import com.ly.clear.woodpecker.util.DeviceUtils
import com.ly.clear.woodpecker.util.GlideUtil
import com.ly.clear.woodpecker.util.MmkvUtil
import com.ly.clear.woodpecker.util.RxUtils
import com.ly.clear.woodpecker.util.StatusBarUtil
import com.ly.clear.woodpecker.util.ToastUtils
import com.ly.clear.woodpecker.util.isInternetAvailable
import com.ly.clear.woodpecker.util.pay.AlipayUtil
import com.ly.clear.woodpecker.util.pay.WXPayUtil
import com.ly.clear.woodpecker.vm.VipViewModel
import com.youth.banner.Banner
import java.text.NumberFormat
import kotlinx.android.synthetic.main.activity_vip_open.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import kotlin.collections.shuffled
import org.jetbrains.anko.internals.AnkoInternals
import org.koin.androidx.viewmodel.ext.android.getViewModel

// VipOpenConfirmActivity 是应用的开通会员确认页面
class VipOpenConfirmActivity : BaseYHVMActivity<VipViewModel>() {

    // payList 是用于存储支付价格列表的可变列表
    private var payList: MutableList<PayPrice> = mutableListOf()
    // 会员价格列表适配器
    private var vipPriceAdapter: VipPriceAdapter? = null

    /**
     * Created on first use by showLoadingDialog and then reused. Each pay request shows it, and
     * every payment or error LiveData callback dismisses it.
     */
    private var loadingDialog: LoadingDialog? = null //弹窗

    private var isFromSplshCheck: Boolean = false //是否是从开屏检测过来的

    private var isFromCleanComplete: Boolean = false

    //轮播view
    private var homeBanner: Banner<BannerBean, BannerImageVipAdapter>? = null
    private var bannerImageAdapter: BannerImageVipAdapter? = null
    private var imageUrls: MutableList<BannerBean> = mutableListOf()
    // 保存当前要支付的商品信息
    private var currentPayPrice:PayPrice?= null
    private var payMethodVOList: MutableList<PayMethodVO?> = mutableListOf() //支付信息
    private var step: Int = 0 // 当前步骤
    private var wxTipDialog: WxTipDialog? = null //微信提示对话框
    /**
     * Rebuilt on each showRetainDialog call with the current payList. payVip(2) dismisses it when
     * the agreement is unchecked, and openSuccess dismisses it once payment succeeds.
     */
    private var vipRetainDialog: PayVipDialog? = null //vip挽留弹窗
    /**
     * Raw payment-method setting from the pay config, such as "1,1_2,0". It is kept here so
     * swtichPayWay can apply it again with setPayWay when the user moves from a grade 0 plan back
     * to another plan.
     */
    private var payMethod: String? =  null //支付方式

    // initVM 初始化 VipViewModel
    override fun initVM(): VipViewModel {
        return getViewModel(clazz = VipViewModel::class)
    }
    // 用于显示加载进度条的对话框
    private fun showLoadingDialog() {
        // Lazily creates a single dialog instance, so repeated pay taps reuse it instead of
        // stacking new dialogs.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(this)
        }
        loadingDialog?.show()
    }
    // 关闭加载进度条对话框
    private fun dismissLoadingDialog() {
        loadingDialog?.dismiss()
    }
override fun initView(savedInstanceState: Bundle?) {
    // Registration is needed for onEvent to receive the WeChat pay result events, and it is undone
    // in onDestroy.
    EventBus.getDefault().register(this)
    StatusBarUtil.setPaddingSmart(this, top_info)
    // 从开屏检测页面传递过来的标志位
    isFromSplshCheck = intent.getBooleanExtra("isFromSplshCheck", false)
    // 初始化首页轮播图
    homeBanner = banner_vip as Banner<BannerBean, BannerImageVipAdapter>
    // 创建轮播图Adapter
    bannerImageAdapter = BannerImageVipAdapter(imageUrls)
    // 绑定轮播图与当前activity的生命周期
    homeBanner?.addBannerLifecycleObserver(this@VipOpenConfirmActivity)
    homeBanner?.setBannerGalleryEffect(8, 12, 2)
    // 将轮播图的Adapter添加到首页轮播图
    homeBanner?.setAdapter(bannerImageAdapter)

    // Must run before setDatas so the adapter gets the six local images. setImageUrls appends
    // without clearing, so calling it twice would duplicate the slides.
    setImageUrls()
    // 设置轮播数据
    bannerImageAdapter?.setDatas(imageUrls)
    // Banner pages advance every 4000 ms once start is called.
    homeBanner?.setLoopTime(4000)
    homeBanner?.start()
    //协议选择
    cb_agree_vip.isChecked = YSky.isYProtocoStatus()
    // 对 iv_back 进行双击事件处理
    RxUtils.doubleClick(iv_back, object : RxUtils.OnEvent {
        override fun onEventClick() {
            // 显示挽留弹窗
            showRetainDialog()
        }
    })
    // 对 ly_wx 进行双击事件处理
    RxUtils.doubleClick(ly_wx, object : RxUtils.OnEvent {
        override fun onEventClick() {
            // 选择微信支付
            ly_wx.isSelected = true
            ly_zfb.isSelected = false
            ly_wx.setBackgroundResource(R.mipmap.vip_zfb_bg)
            ly_zfb.setBackgroundResource(R.mipmap.vip_default_bg)
        }
    })
    // 对 ly_zfb 进行双击事件处理
    RxUtils.doubleClick(ly_zfb, object : RxUtils.OnEvent {
        override fun onEventClick() {
            // 点击支付宝
            ly_zfb.isSelected = true
            ly_wx.isSelected = false
            ly_zfb.setBackgroundResource(R.mipmap.vip_zfb_bg)
            ly_wx.setBackgroundResource(R.mipmap.vip_default_bg)
        }
    })

    // 对 iv_open_vip 进行双击事件处理
    RxUtils.doubleClick(iv_open_vip, object : RxUtils.OnEvent {
        override fun onEventClick() {
            // 点击支付按钮
            payVip(1)
        }
    })
    // 创建支付列表Adapter
    vipPriceAdapter = VipPriceAdapter(this)
    // 将支付列表Adapter添加到ry_vip_price
    ry_vip_price.adapter = vipPriceAdapter

    // 点击价格列表中的商品时更新协议文字和支付方式
    vipPriceAdapter?.setOnPriceClickListener(object : VipPriceAdapter.OnPriceClickListener {
        override fun onClickEvent(item: PayPrice) {
            // Tapping a price makes it the order shown in the agreement text and drives the
            // pay-method layout. payVip takes its productId from the adapter's isSelect flags, not
            // from this field.
            currentPayPrice = item
            setPrivacyText(item)
            swtichPayWay(item)
        }
    })
}

    // observeData观察VipViewModel中的数据
    override fun startObserve() {
        // The pay config drives the pay-method views and the price list. setPayWay runs first
        // here, and swtichPayWay may apply the same setting again below.
        mViewModel.payConfigLiveData.observe(this, object : Observer<PayConfigBean?> {
            override fun onChanged(payConfigBean: PayConfigBean?) {
                payConfigBean?.payMethod?.let {
                    if (it.isNotEmpty()) {
                        payMethod = it
                        setPayWay(it)
                    }
                }
                // A null or empty price list leaves the current list and views as they are.
                // Entries with vipGrade 0 are left out of payList.
                if (payConfigBean?.payPriceList?.isNotEmpty() == true) {
                    payList.clear()
                    payConfigBean.payPriceList.forEach {
                        if (it.vipGrade != 0) {
                            payList.add(it)
                        }
                    }
                    // With every entry filtered out there is no price to select: the list shows empty.
                    if (payList.isEmpty()) {
                        vipPriceAdapter?.setList(payList)
                        return
                    }
                    // Flags the first entry with grade 0 or 1 as selected and stops there, so at
                    // most one entry starts out selected.
                    for (i in payList.indices) {
                        if ((payList.get(i).vipGrade == 0) || (payList.get(i).vipGrade == 1)) {
                            payList[i].isSelect = true
                            break
                        }
                    }
                    // currentPayPrice is always the first entry, which need not be the entry
                    // flagged above.
                    currentPayPrice = payList[0]
                    // When the first plan is grade 0, WeChat is hidden and Alipay becomes the only
                    // selected method, the same layout swtichPayWay applies for grade 0.
                    if(payList[0].vipGrade == 0){
                        ly_wx.visibility = View.GONE
                        ly_zfb.visibility = View.VISIBLE
                        ly_zfb.isSelected = true
                        ly_zfb.setBackgroundResource(R.mipmap.vip_zfb_bg)
                        ly_wx.isSelected = false
                        ly_wx.setBackgroundResource(R.mipmap.vip_default_bg)
                    }
                    setPrivacyText(payList[0])
                    swtichPayWay(payList[0])
                    // The adapter gets its data only after the views are set up. payVip and
                    // openSuccess later read the selection back from adapter data.
                    vipPriceAdapter?.setList(payList)
                }
            }
        })

        mViewModel.barrageLiveData.observe(this, object : Observer<BarrageBean?> {
            override fun onChanged(barrageBean: BarrageBean?) {
                // Shuffles a copy of the list, so the order of the barrage entries differs on each
                // delivery.
                if (barrageBean?.dataList != null && barrageBean.dataList.size > 0) {
                    val tempList = barrageBean.dataList.shuffled()
                    startFlipp(tempList)
                }
            }
        })

        mViewModel.aliPayLiveData.observe(this, object : Observer<AliPayBean?> {
            override fun onChanged(aliPayBean: AliPayBean?) {
                dismissLoadingDialog()
                // A null bean or an empty form both count as failure. Only a non-empty form string
                // is passed to the Alipay SDK wrapper.
                if ((aliPayBean != null) && !(aliPayBean.form.isNullOrEmpty())) {
                    val form = aliPayBean.form
                    aliPay(form)
                } else {
                    ToastUtils.showShort("支付失败，请重试")
                }
            }
        })
        mViewModel.wechatLiveData.observe(this, object : Observer<WechatBean?> {
            override fun onChanged(wechatBean: WechatBean?) {
                dismissLoadingDialog()
                // The whole WechatBean is passed to wxPay. Its fields are not checked here.
                if (wechatBean != null) {
                    wxPay(wechatBean)
                } else {
                    ToastUtils.showShort("支付失败，请重试")
                }
            }
        })

        // The loading dialog is dismissed before the toast, so a failed request does not leave the
        // spinner up.
        mViewModel.errorLiveData.observe(this, object : Observer<String?> {
            override fun onChanged(s: String?) {
                dismissLoadingDialog()
                ToastUtils.showShort(s)
            }
        })

    }

    // 填充弹幕并开始滚动
    @SuppressLint("SetTextI18n")
    private fun startFlipp(dataList: List<BarrageItem>) {
        // Each item inflates its own row and appends it to vf_vip_barrage without clearing it
        // first, so a second delivery adds rows after the existing ones.
        for (i in dataList.indices) {
            val view = LayoutInflater.from(this).inflate(R.layout.item_flip_vip_view, null)
            if (dataList[i].pic != null) {
                GlideUtil.loadImage(this, dataList[i].pic, view.findViewById(R.id.im_image))
            }
            val nickTextView = view.findViewById<TextView>(R.id.tv_nick)
            // Text is nick, a space, then barrageTime and barrageValue joined with no separator.
            val nickBuilder = StringBuilder()
            dataList[i].let {
                nickBuilder.append(it.nick)
                    .append(" ")
                    .append(it.barrageTime)
                    .append(it.barrageValue)
            }
            nickTextView.text = nickBuilder.toString()
            vf_vip_barrage.addView(view)
        }
        vf_vip_barrage.startFlipping()
    }

    //支付
    private fun payVip(index: Int) {
        // index 1 means the main pay button and 2 means the retention dialog's pay action. The
        // checks run in order: network, prices loaded, agreement accepted, method chosen, product
        // found, login. The first one that fails shows a toast and stops the purchase.
        if(!isInternetAvailable()){
            ToastUtils.showShort("网络请求错误，请检查网络状态")
            return
        }
        if (payList.size > 0) {
            if (!cb_agree_vip.isChecked) {
                // From the retention dialog, that dialog is closed first so the agreement toast
                // and checkbox can be seen.
                if(index == 2){
                    if (vipRetainDialog != null && vipRetainDialog?.isShowing == true) {
                        vipRetainDialog?.dismiss()
                    }
                }
                ToastUtils.showShort("请先同意会员协议")
                return
            }
            // Both flags false means neither method is chosen, for example when setPayWay marked
            // both unselected.
            if(!ly_wx.isSelected && !ly_zfb.isSelected){
                ToastUtils.showShort("请先选择支付方式")
                return
            }

            // Covers the case where WeChat is hidden, as it is for grade 0 plans, while its
            // isSelected flag may still be set. Alipay must then be selected explicitly.
            if(!ly_zfb.isSelected && ly_wx.visibility == View.GONE){
                ToastUtils.showShort("请先选择支付方式")
                return
            }

            var productId = 0
            var isHall = false
            // The retention path ignores the adapter selection. It buys the first grade 0 plan and
            // marks the order as isHall, or else the first grade 1 plan, with productId staying 0
            // when neither exists.
            if(index == 2){
                val retainPrice = vipPriceAdapter!!.data.firstOrNull { return@firstOrNull it.vipGrade == 0 }
                if (retainPrice != null) {
                    productId = retainPrice.productId
                    isHall = true
                }else{
                    val trialPrice = vipPriceAdapter!!.data.firstOrNull { return@firstOrNull it.vipGrade == 1 }
                    productId = trialPrice?.productId ?: 0
                }
            }else{
                // Scans every entry without breaking, so if several are flagged, the last selected
                // one supplies productId.
                vipPriceAdapter?.run {
                    for (i in data.indices) {
                        if (data[i].isSelect) {
                            productId = data[i].productId
                        }
                    }
                }
                // A productId of 0 stands for no selected plan on the main-button path.
                if(productId == 0){
                    ToastUtils.showShort("请先选择开通会员类型")
                    return
                }
            }

            // Users with a token whose loginStatus is 0 are sent to phone login, fromTag 1, unless
            // either YSky flag is set. With no token at all, this gate is skipped.
            if(UserManager.getInstance().token != null && UserManager.getInstance().token?.loginStatus == 0
                && !YSky.getYIsShow() && !YSky.isYTagApp()){
                ToastUtils.showShort("请先登录")
                AnkoInternals.internalStartActivity(this@VipOpenConfirmActivity, CDLoginPhoneActivity::class.java, arrayOf(Pair("fromTag", 1)))
                return
            }
            // The request always carries productId and deviceId. The token is added only when the
            // stored token string is non-empty.
            val map: MutableMap<String?, Any?> = mutableMapOf()
            map["productId"] = productId
            val deviceId: String = DeviceUtils.getUniqueDeviceId()
            map["deviceId"] = deviceId
            UserManager.getInstance().token?.run {
                if(!token.isNullOrEmpty()) {
                    map["token"] = token.toString()
                }
            }
            // A grade 0 retention order always goes to Alipay, whatever method is selected on
            // screen.
            if(isHall){
                toAliPay(map,index)
                return
            }
            // WeChat wins if both flags happen to be set.
            if (ly_wx.isSelected) {
                towx(map)
            } else if (ly_zfb.isSelected) {
                toAliPay(map,index)
            }
        } else {
            ToastUtils.showShort("请先选择开通会员类型")
        }
    }

    //展示退出弹窗
    private fun showRetainDialog() {
        // Users whose token says isVip is not 0 leave straight away. With no token, the retention
        // flow still runs.
        if (UserManager.getInstance().token != null && UserManager.getInstance().token?.isVip != 0) {
            backPage()
            return
        }

        // Without loaded prices there is nothing to offer, so the page closes directly.
        if(payList.size > 0){
             vipRetainDialog = PayVipDialog(this, getPermanentMember(payList), payList)
            // leave closes the dialog and the page. pay takes the payVip(2) path, which buys the
            // grade 0 or grade 1 plan.
            vipRetainDialog?.listener = (object : PayVipDialog.PayListener{
                override fun leave() {
                    if (vipRetainDialog != null && vipRetainDialog?.isShowing == true) {
                        vipRetainDialog?.dismiss()
                    }
                    backPage()
                }

                override fun pay() {
                    payVip(2)
                }

            })

            vipRetainDialog?.show()
        }else{
            backPage()
        }
    }

    // 从列表中找到第一个vipGrade==0或者vipGrade==1的PayPrice对象，如果找不到，返回列表中的第一个PayPrice对象
    private fun getPermanentMember(list: MutableList<PayPrice>): PayPrice {
        // Grade 0 and grade 1 are matched in the same pass, so whichever comes first in the list
        // wins. For example, grades [2, 1, 0] return the grade 1 entry.
        for (i in list.indices) {
            if (list[i].vipGrade==0){
                return list[i]
            }else if(list[i].vipGrade==1){
                return list[i]
            }
        }
        // Needs a non-empty list. The only caller checks payList.size first.
        return list[0]
    }

    private fun backPage(){
        // When the page was opened from the splash check, MainActivity is started before
        // finishing, so the user does not drop out of the app.
        if (isFromSplshCheck) {
            startActivity(Intent(this@VipOpenConfirmActivity,MainActivity::class.java))
        }
        finish()
    }

    fun toAliPay(map: MutableMap<String?, Any?>,pageFrom:Int) {
        // Only a main-button purchase of a grade 0 plan shows the auto-renewal dialog first. The
        // order is placed only through its renewal callback, while retention-dialog orders go
        // straight to toali.
        if(currentPayPrice != null && currentPayPrice?.vipGrade == 0 && pageFrom ==1){
            val renewalDialog = RenewalDialog(this,MmkvUtil.getString("renewal_vip"), 2)
            renewalDialog.listener = (object :RenewalDialog.RenewalListener{
                override fun renewal() {
                    toali(map)
                }
            })
            renewalDialog.show()
        }else{
            toali(map)
        }
    }

    private fun toali(map: MutableMap<String?,Any?>){
        showLoadingDialog()
        // Keys were all set to non-null strings above, which is what lets the map be cast to
        // Map<String, Any>. The result arrives through aliPayLiveData or errorLiveData.
        mViewModel.aliPay(map as Map<String, Any>)
    }

    private fun towx(map: MutableMap<String?,Any?>){
        // On devices RomUtils reports as Huawei, a WeChat tip dialog is shown first, and the order
        // is requested only when it is dismissed. The dialog instance is reused, and its dismiss
        // listener is replaced each time so it captures the current map.
        if (RomUtils.isHuawei()) {
            if (wxTipDialog == null) {
                wxTipDialog = WxTipDialog(this)
            }
            wxTipDialog?.setOnDismissListener(object : WxTipDialog.OnDismissListener{
                override fun onDismiss() {
                    showLoadingDialog()
                    mViewModel.wechatPay(map as Map<String, Any>)
                }
            })
            wxTipDialog?.show()
        } else {
            showLoadingDialog()
            mViewModel.wechatPay(map as Map<String, Any>)
        }
    }

    //设置banner
    private fun setImageUrls() {
        // Local drawable resources only. The other BannerBean arguments are left null or 0.
        imageUrls!!.add(BannerBean(R.mipmap.vip_cjzs,null,null, 0))
        imageUrls!!.add(BannerBean(R.mipmap.vip_hdgl,null,null, 0))
        imageUrls!!.add(BannerBean(R.mipmap.vip_lxgl,null,null, 0))
        imageUrls!!.add(BannerBean(R.mipmap.vip_sjjp,null,null, 0))
        imageUrls!!.add(BannerBean(R.mipmap.vip_xzgl,null,null, 0))
        imageUrls!!.add(BannerBean(R.mipmap.vip_xzml,null,null, 0))
    }



    private fun wxPay(wechatBean: WechatBean) {
        // The bean goes through Gson into JSON and then into a JSONObject for WXPayUtil. onEvent
        // handles the WePaySuccess and WePayFail events.
        var fSTR = Gson().toJson(wechatBean)
        WXPayUtil.getInstance().pay(this, JSONObject(fSTR))
    }

    private fun aliPay(payOrderInfo: String?) {
        AlipayUtil.getInstance().pay(this, payOrderInfo, object : AlipayUtil.AlipayCallBack {
            override fun authFail() {
                ToastUtils.showShort("支付失败")
            }

            // Success on the Alipay path broadcasts vip_open_success and then refreshes the
            // account, the same steps as the WePaySuccess event in onEvent.
            override fun success(resultStatus: String?) {
                EventBus.getDefault().post(MessageEvent(null,"vip_open_success",1,null))
                getUserInfo()
            }

            override fun fail(resultStatus: String?) {
                ToastUtils.showShort("支付失败")
            }
        })
    }

    private fun getUserInfo() {
        // The token is added only when non-empty, and the device id is sent both in params and as
        // the separate getToken argument.
        val params: MutableMap<String?, Any?> = mutableMapOf()
        params.put("appSource", "zmnql")
        val deviceId: String = DeviceUtils.getUniqueDeviceId()
        params.put("reqimei", deviceId)

        if (UserManager.getInstance().token != null) {
            if (!UserManager.getInstance().token?.token.isNullOrEmpty()) {
                params.put("token", UserManager.getInstance().token?.token.toString())
            }
        }
        // Runs on the main dispatcher, so the view and dialog work in openSuccess happens on the
        // UI thread after the request returns.
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val result = YHRetrofitClient(2).service
                    .getToken(params, DeviceUtils.getUniqueDeviceId())
                // The stored user, the YSky VIP flags, the saved access_token and the report call
                // are all updated only on code 200 with non-null data. Other responses leave the
                // previous account data in place.
                if ((result.code == 200) && (result.data != null)) {
                    UserManager.getInstance().token = result.data
                    YSky.setYVip(result.data?.isVip != 0)
                    YSky.setYVipTime(result.data?.firstOpenVipTimeStamp)
                    SPUtils.getInstance().put("access_token", result.data?.token)
                    if (result.data?.isVip != 0) {
                        YSky.reqYReport("1001")
                    }
                }
                // openSuccess runs whether or not the refresh worked, and the catch below calls it
                // too, so the user always sees the success dialog after paying.
                openSuccess()
            } catch (e: Exception) {
                openSuccess()
            }
        }
    }

    private fun openSuccess(){
        // A retention-dialog purchase may still have that dialog open.
        if (vipRetainDialog != null && vipRetainDialog?.isShowing == true) {
            vipRetainDialog?.dismiss()
        }

        val priceMap: MutableMap<String?, Any?> = mutableMapOf()
        priceMap.put("appSource", "zmnql")
        val deviceId: String = DeviceUtils.getUniqueDeviceId()
        priceMap.put("deviceId", deviceId)
        // Requests the pay config again, so startObserve rebuilds payList and the default
        // selection from the server.
        mViewModel.getPayConfig(priceMap as Map<String, Any>)

        // 根据 adapter 数据列表，查找用户选择的订单信息
        var choosePrice: PayPrice? = null
        // Takes the last entry flagged isSelect, or null when nothing is flagged or the adapter is
        // missing.
        vipPriceAdapter?.run {
            if(this.data.size > 0){
                for(index in this.data.indices){
                    if(this.data[index].isSelect){
                        choosePrice = this.data[index]
                    }
                }
            }
        }

        // Keeps the first ten characters of vipEndTime, or gives an empty string when there is no
        // token or end time.
        var vipEndTime = UserManager.getInstance().token?.vipEndTime.run {
            (this as String?)?.substring(0,10)
        } ?: ""

        val openSuccessDialog = VipPaySuccessDialog(this, choosePrice,vipEndTime)
        openSuccessDialog.setSuccessListener(object :VipPaySuccessDialog.SuccessListener{
            override fun success() {
                openSuccessDialog.dismiss()
                // Users with loginStatus 0 get a notice_login event posted before the page closes.
                if(UserManager.getInstance().token != null && UserManager.getInstance().token?.loginStatus == 0){
                    EventBus.getDefault().post(MessageEvent(null,"notice_login",1,null))
                }
                backPage()
            }

        })
        openSuccessDialog.show()
    }

    // 销毁轮播并注销事件订阅
    override fun onDestroy() {
        super.onDestroy()
        // Tears down the banner and drops the EventBus subscription registered in initView.
        homeBanner?.destroy()
        EventBus.getDefault().unregister(this)
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_vip_open
    }

    override fun initData() {

        // Fires both page requests at once. The pay config and barrage results arrive separately
        // through the observers in startObserve.
        val priceMap: MutableMap<String?, Any?> = mutableMapOf()
        priceMap.put("appSource", "zmnql")
        val deviceId: String = DeviceUtils.getUniqueDeviceId()
        priceMap.put("deviceId", deviceId)
        mViewModel.getPayConfig(priceMap as Map<String, Any>)
        val paramsMap: MutableMap<String?,Any?> = mutableMapOf()
        paramsMap["appSource"] = "zmnql"
        paramsMap["count"] = "5"
        paramsMap["barrageType"] = "13"
        // The token is attached only when its string is non-empty. Otherwise the barrage request
        // goes out without one.
        UserManager.getInstance().token?.takeIf { token ->
            !token.token.isNullOrEmpty()
        }?.let {
            paramsMap["token"] = it.token.toString()
        }
        mViewModel.getBarrageLibrary(paramsMap as Map<String, Any>)
    }
    /**
     * Does not call super, so the system back action only leaves through showRetainDialog and
     * backPage.
     */
    override fun onBackPressed() {
        showRetainDialog()
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MessageEvent) {

        // A null event is ignored, and so is any name other than the two handled here.
        event.event?.run {
            when (this) {
                "WePaySuccess" -> {
                    // WeChat success follows the same steps as the Alipay success callback:
                    // broadcast vip_open_success, then refresh the user and show the success
                    // dialog.
                    EventBus.getDefault().post(MessageEvent(null,"vip_open_success",1,null))
                    //拿到最新的用户信息
                    getUserInfo()
                }
                "WePayFail" -> {
                    ToastUtils.showShort("支付失败")
                }
                else -> {

                }
            }
        }
    }

    //更新协议文字
    fun setPrivacyText(payPrice: PayPrice) {
        // Plans with a grade other than 0 show only the membership agreement link and hide the
        // renewal tip. Grade 0 also shows the renewal tip and a second link for the auto-renewal
        // agreement.
        if(payPrice.vipGrade!=0) {
            tv_renew_tips.visibility = View.GONE
            val userPrivacy = SpannableString("点击购买即表示同意《会员协议》")
            // The prefix before the link is nine characters long, so offset 9 starts at 《 and the
            // span runs to the end of the text.
            userPrivacy.setSpan(
                object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        WebJHelper.showWeb(
                            this@VipOpenConfirmActivity,
                            MmkvUtil.getString("agreement_vip"),
                            "会员协议"
                        )
                    }
                }, 9, userPrivacy.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            userPrivacy.setSpan(
                ForegroundColorSpan(Color.parseColor("#8F5B3A")),
                9,
                userPrivacy.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            tv_vip_agrement.movementMethod = LinkMovementMethod.getInstance()
            tv_vip_agrement.text = userPrivacy
        }else{
            // The tip uses the amount of the first grade 3 entry in payList. If there is none, the
            // tip keeps its previous text.
            tv_renew_tips.visibility = View.VISIBLE
            if(payList.size > 0){
                payList.firstOrNull { it.vipGrade == 3 }?.let{
                    // The amount goes through ArithUtil.div with 100.0 and 2, then the
                    // default-locale NumberFormat, before it is put into the tip.
                    tv_renew_tips.text = "同意试用到期后按¥${NumberFormat.getInstance().format(
                        ArithUtil.div(it.amount,100.0,2))}/年自动续费，可随时关闭"
                }
            }
            val userPrivacy = SpannableString("点击购买即表示同意《会员协议》和《自动续费协议》")
            // Offsets 9 to 15 cover the six characters of 《会员协议》. Offset 15 is the single joining
            // character, and the second link runs from 16 to the end.
            userPrivacy.setSpan(
                object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        WebJHelper.showWeb(
                            this@VipOpenConfirmActivity,
                            MmkvUtil.getString("agreement_vip"),
                            "会员协议"
                        )
                    }
                }, 9, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // This link opens the renewal agreement in RenewalDialog with mode 1. toAliPay uses
            // mode 2, where the renewal callback places the order.
            userPrivacy.setSpan(
                object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        val renewalDialog = RenewalDialog(
                            this@VipOpenConfirmActivity,
                            MmkvUtil.getString("renewal_vip"), 1
                        )
                        renewalDialog.show()
                    }
                }, 16, userPrivacy.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            userPrivacy.setSpan(
                ForegroundColorSpan(Color.parseColor("#8F5B3A")),
                9,
                15,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            userPrivacy.setSpan(
                ForegroundColorSpan(Color.parseColor("#8F5B3A")),
                16,
                userPrivacy.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            tv_vip_agrement.movementMethod = LinkMovementMethod.getInstance()
            tv_vip_agrement.text = userPrivacy
        }

    }

    private fun swtichPayWay(payPrice: PayPrice) {
        // Other grades apply the stored pay-method setting again and play the vip_open animation,
        // whose images are loaded from the vip_open assets folder.
        if(payPrice.vipGrade != 0){
            if(!payMethod.isNullOrEmpty()){
                setPayWay(payMethod!!)
            }
            iv_open_vip.setAnimation("vip_open/data.json")
            iv_open_vip.imageAssetsFolder="vip_open/images"
            iv_open_vip.playAnimation()
        }else{
            // Grade 0 always forces Alipay as the only visible and selected method and plays the
            // vip_try animation.
            ly_wx.visibility = View.GONE
            ly_zfb.visibility = View.VISIBLE
            ly_zfb.isSelected = true
            ly_wx.isSelected = false
            ly_zfb.setBackgroundResource(R.mipmap.vip_zfb_bg)
            ly_wx.setBackgroundResource(R.mipmap.vip_default_bg)

            iv_open_vip.setAnimation("vip_try/data.json")
            iv_open_vip.imageAssetsFolder="vip_try/images"
            iv_open_vip.playAnimation()
        }

    }


    // 解析"类型,状态_类型,状态"格式的支付方式配置，类型1为微信、2为支付宝，状态1为默认选中
    fun setPayWay(payMethod: String) {
        // Example: "1,1_2,0" splits into "1,1" and "2,0". WeChat is shown and selected, and Alipay
        // is shown but not selected. Types other than 1 or 2, parts with fewer than two fields,
        // and parts after the second are ignored.
        val payMethods = payMethod.split("_")
        // Views are only ever made visible here, never hidden. A method hidden earlier stays
        // hidden unless the setting names it. If both parts mark their method selected, both flags
        // end up true.
        if(payMethods.size>=2){
            val firstElement = payMethods[0].split(',')
            if(firstElement.size>=2){
                if(firstElement[0]=="1"){
                    ly_wx.visibility = View.VISIBLE
                    if(firstElement[1] == "1"){
                        ly_wx.isSelected = true
                        ly_wx.setBackgroundResource(R.mipmap.vip_zfb_bg)
                    }else{
                        ly_wx.isSelected = false
                        ly_wx.setBackgroundResource(R.mipmap.vip_default_bg)
                    }

                }else if(firstElement[0]=="2"){
                    ly_zfb.visibility = View.VISIBLE
                    if(firstElement[1] == "1"){
                        ly_zfb.isSelected = true
                        ly_zfb.setBackgroundResource(R.mipmap.vip_zfb_bg)
                    }else{
                        ly_zfb.isSelected = false
                        ly_zfb.setBackgroundResource(R.mipmap.vip_default_bg)
                    }
                }
            }
            // The second part is handled exactly like the first. If both parts name the same type,
            // the second one's selection state wins.
            val secondElement = payMethods[1].split(',')
            if(secondElement.size>=2){
                if(secondElement[0]=="1"){
                    ly_wx.visibility = View.VISIBLE
                    if(secondElement[1] == "1"){
                        ly_wx.isSelected = true
                        ly_wx.setBackgroundResource(R.mipmap.vip_zfb_bg)
                    }else{
                        ly_wx.isSelected = false
                        ly_wx.setBackgroundResource(R.mipmap.vip_default_bg)
                    }
                }else if(secondElement[0]=="2"){
                    ly_zfb.visibility = View.VISIBLE
                    if(secondElement[1] == "1"){
                        ly_zfb.isSelected = true
                        ly_zfb.setBackgroundResource(R.mipmap.vip_zfb_bg)
                    }else{
                        ly_zfb.isSelected = false
                        ly_zfb.setBackgroundResource(R.mipmap.vip_default_bg)
                    }
                }
            }
        }else if(payMethods.size==1){
            // A setting with no "_" is one "type,state" pair, so only one method is shown or
            // changed.
            val element = payMethods[0].split(',')
            if(element.size>=2){
                if(element[0]=="1"){
                    ly_wx.visibility = View.VISIBLE
                    if(element[1] == "1"){
                        ly_wx.isSelected = true
                        ly_wx.setBackgroundResource(R.mipmap.vip_zfb_bg)
                    }else{
                        ly_wx.isSelected = false
                        ly_wx.setBackgroundResource(R.mipmap.vip_default_bg)
                    }
                }else if(element[0]=="2"){
                    ly_zfb.visibility = View.VISIBLE
                    if(element[1] == "1"){
                        ly_zfb.isSelected = true
                        ly_zfb.setBackgroundResource(R.mipmap.vip_zfb_bg)
                    }else{
                        ly_zfb.isSelected = false
                        ly_zfb.setBackgroundResource(R.mipmap.vip_default_bg)
                    }
                }
            }
        }

    }

}
