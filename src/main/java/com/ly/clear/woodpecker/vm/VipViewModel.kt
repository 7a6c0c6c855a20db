/*
 * Each public method runs one repository call on the IO dispatcher inside launchUI and returns
 * that coroutine's Job. A Success result's data is published to the matching LiveData. Only aliPay
 * and wechatPay send an Error's exception message to errorLiveData; every other outcome is dropped
 * without a signal. The methods share no state except these LiveData fields.
 */
package com.ly.clear.woodpecker.vm

import androidx.lifecycle.MutableLiveData
import com.ly.clear.woodpecker.bean.AliPayBean
import com.ly.clear.woodpecker.bean.BarrageBean
import com.ly.clear.woodpecker.bean.PayConfigBean
import com.ly.clear.woodpecker.bean.WechatBean
import com.ly.clear.woodpecker.bean.base.ResulthData
import app.cleaner.woodpecker.data.repository.VipRepository
import com.ly.clear.woodpecker.vm.base.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

class VipViewModel(private val vipRepository: VipRepository) :
    BaseViewModel() {
    /**
     * LiveData keeps the last value, so an observer that subscribes later still receives the most
     * recent result.
     */
    val payConfigLiveData: MutableLiveData<PayConfigBean> = MutableLiveData()
    val barrageLiveData: MutableLiveData<BarrageBean> = MutableLiveData()
    val aliPayLiveData: MutableLiveData<AliPayBean> = MutableLiveData()
    val wechatLiveData: MutableLiveData<WechatBean> = MutableLiveData()
    val errorLiveData: MutableLiveData<String> = MutableLiveData()

    /**
     * 获取支付配置
     */
    fun getPayConfig(map: Map<String, Any>): Job =
        launchUI {
            // withContext suspends until the repository returns, then resumes on launchUI's
            // context before the value is assigned.
            when (val result = withContext(Dispatchers.IO) {
                vipRepository.getPayConfig(map)
            }) {
                is ResulthData.Success -> {
                    // Any non-Success result leaves payConfigLiveData unchanged, so observers get
                    // no callback.
                    payConfigLiveData.value = result.data
                }

                else -> {

                }
            }
        }

    /**
     * 获取支付宝支付接口
     */
    fun aliPay(map: Map<String, Any>): Job =
        launchUI {
            when (val result = withContext(Dispatchers.IO) {
                vipRepository.aliPay(map)
            }) {
                is ResulthData.Success -> {
                    aliPayLiveData.value = result.data
                }

                is ResulthData.Error -> {
                    // Both payment methods write this one field, so an observer cannot tell which
                    // payment call failed.
                    errorLiveData.value = result.exception.message
                }
                else -> {

                }
            }
        }

    /**
     * 获取弹幕库
     */
    fun getBarrageLibrary(map: Map<String, Any>): Job =
        launchUI {
            when (val result = withContext(Dispatchers.IO) {
                vipRepository.getBarrageLibrary(map)
            }) {
                is ResulthData.Success -> {
                    // As with the pay config, a failed barrage request is silent.
                    barrageLiveData.value = result.data
                }

                else -> {

                }
            }
        }

    /**
     * 获取微信支付接口
     */
    fun wechatPay(map: Map<String, Any>): Job =
        launchUI {
            when (val result = withContext(Dispatchers.IO) {
                vipRepository.wechatPay(map)
            }) {
                is ResulthData.Success -> {
                    wechatLiveData.value = result.data
                }

                is ResulthData.Error -> {
                    errorLiveData.value = result.exception.message
                }

                else -> {

                }
            }
        }
}
