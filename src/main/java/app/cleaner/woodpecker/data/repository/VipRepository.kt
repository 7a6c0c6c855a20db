/*
 * Relays barrage library, pay config, Alipay and WeChat pay requests to the injected
 * RemotehDataSource, with one suspend method per call. Each method passes the caller's parameter
 * map through as is and returns the data source's ResulthData unchanged, so failures reach the
 * caller unfiltered.
 */
package app.cleaner.woodpecker.data.repository

import com.ly.clear.woodpecker.bean.AliPayBean
import com.ly.clear.woodpecker.bean.BarrageBean
import com.ly.clear.woodpecker.bean.PayConfigBean
import com.ly.clear.woodpecker.bean.WechatBean
import com.ly.clear.woodpecker.bean.base.ResulthData
import app.cleaner.core.common.repository.datasource.RemotehDataSource

class VipRepository(private val dataSource: RemotehDataSource)  {
    /**
     * The map's keys and values go straight to the data source, and this class neither adds nor
     * validates any.
     */
    suspend fun getBarrageLibrary(map: Map<String, Any>): ResulthData<BarrageBean> {
        val result = dataSource.getBarrageLibrary(map)
        if (result is ResulthData.Success) {
            // success needs no extra handling here
        }
        return result
    }

    suspend fun getPayConfig(map: Map<String, Any>): ResulthData<PayConfigBean> {
        val result = dataSource.getPayConfig(map)
        if (result is ResulthData.Success) {
            // success needs no extra handling here
        }
        return result
    }

    suspend fun aliPay(map: Map<String, Any>): ResulthData<AliPayBean> {
        val result = dataSource.aliPay(map)
        if (result is ResulthData.Success) {
            // success needs no extra handling here
        }
        return result
    }

    /**
     * Follows the same pass-through pattern as aliPay, but the result is typed to WechatBean.
     */
    suspend fun wechatPay(map: Map<String, Any>): ResulthData<WechatBean> {
        val result = dataSource.wechatPay(map)
        if (result is ResulthData.Success) {
            // success needs no extra handling here
        }
        return result
    }
}
