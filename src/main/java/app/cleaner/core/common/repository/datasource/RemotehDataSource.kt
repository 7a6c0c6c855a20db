/*
 * Wraps the app's remote API calls for feedback, SMS codes, login, barrage text, payment config
 * and WeChat or Alipay orders, and returns each outcome as a ResulthData. Each public entry point
 * passes its request* counterpart to safeApiCall. Each request* method builds a fresh
 * YHRetrofitClient(2) service, calls one endpoint and maps the response. A code of 200 becomes
 * Success carrying result.data, and any other code becomes Error holding an IOException built from
 * result.message. The class has no fields; values from UserManager and SPUtils are read on each
 * call.
 */
package app.cleaner.core.common.repository.datasource

import com.gzh.base.ybuts.SPUtils
import com.ly.clear.woodpecker.api.YHRetrofitClient
import com.ly.clear.woodpecker.bean.AliPayBean
import com.ly.clear.woodpecker.bean.BarrageBean
import com.ly.clear.woodpecker.bean.FeedYHbackBean
import com.ly.clear.woodpecker.bean.PayConfigBean
import com.ly.clear.woodpecker.bean.TokenBean
import com.ly.clear.woodpecker.bean.WechatBean
import com.ly.clear.woodpecker.bean.base.ResulthData
import com.ly.clear.woodpecker.util.safeApiCall
import cleaner.core.base.common.util.UserManager
import app.cleaner.core.common.ext.toast
import java.io.IOException

class RemotehDataSource {
    suspend fun feedback(bean: FeedYHbackBean): ResulthData<String>  {
        return safeApiCall { requestFeedback(bean) }
    }

    /**
     * Reached through login, which wraps it in safeApiCall. The caller's map is what goes to
     * apiService.login, along with phone and code.
     */
    suspend fun requestLogin(map: Map<String, Any> ,phone:String,code:String): ResulthData<TokenBean> {
        val map1 = LinkedHashMap<String, Any>()
        val s = SPUtils.getInstance().getString("access_token", "")
        map1.put("token",s)
        val apiService = YHRetrofitClient(2).service
        val result = apiService.login(phone,code, map )
        if (result.code == 200) {
            return ResulthData.Success(result.data)
        } else {
            // On failure the server message is shown as a toast here, so the user has already seen
            // it by the time the caller receives the Error.
            result.message.toast()
            return ResulthData.Error(IOException(result.message.toString()))
        }
    }
    suspend fun getSMS(headers: Map<String, Any>,phone:String,from:String): ResulthData<*> {
        return safeApiCall {requestSMS(headers,phone,from)}
    }
    suspend fun requestWechatPay(map: Map<String, Any>): ResulthData<WechatBean> {
        val apiService = YHRetrofitClient(2).service
        // The second argument is the UserManager token string only when the token object is
        // non-null and its token field is non-empty. Otherwise an empty string is sent; for
        // example, a null token object sends "". requestAliPay and requestBarrageLibrary use the
        // same rule.
        val result = apiService.wechatPay(map,if (UserManager.getInstance().token!=null && !UserManager.getInstance().token?.token.isNullOrEmpty()) UserManager.getInstance().token?.token.toString() else "")
        if (result.code == 200) {
            return ResulthData.Success(result.data)
        } else {
            return ResulthData.Error(IOException(result.message.toString()))
        }
    }
    suspend fun requestAliPay(map: Map<String, Any>): ResulthData<AliPayBean> {
        val apiService = YHRetrofitClient(2).service
        val result = apiService.aliPay(map,if (UserManager.getInstance().token!=null && !UserManager.getInstance().token?.token.isNullOrEmpty()) UserManager.getInstance().token?.token.toString() else "")
        if (result.code == 200) {
            return ResulthData.Success(result.data)
        } else {
            return ResulthData.Error(IOException(result.message.toString()))
        }
    }
    suspend fun getBarrageLibrary(map: Map<String, Any>): ResulthData<BarrageBean> {
        return safeApiCall { requestBarrageLibrary(map) }
    }
    suspend fun requestBarrageLibrary(map: Map<String, Any>): ResulthData<BarrageBean> {
        val apiService = YHRetrofitClient(2).service
        val result = apiService.getBarrageLibrary(map,if (UserManager.getInstance().token!=null && !UserManager.getInstance().token?.token.isNullOrEmpty()) UserManager.getInstance().token?.token.toString() else "")
        if (result.code == 200) {
            return ResulthData.Success(result.data)
        } else {
            // The error text is the fixed prefix joined directly to the server message with no
            // separator. For example, a message "timeout" yields "Failed to get feedback" followed
            // immediately by "timeout". requestFeedback and requestPayConfig build their errors
            // the same way.
            return ResulthData.Error(IOException("Failed to get feedback" + result.message))
        }
    }
    suspend fun aliPay(map: Map<String, Any>): ResulthData<AliPayBean> {
        return safeApiCall {requestAliPay(map)}
    }
    suspend fun wechatPay(map: Map<String, Any>): ResulthData<WechatBean> {
        return safeApiCall {requestWechatPay(map)}
    }
    suspend fun login(map: Map<String, Any> ,phone:String,code:String): ResulthData<TokenBean> {
        return safeApiCall {requestLogin(map,phone,code)}
    }
    suspend fun requestFeedback(bean: FeedYHbackBean): ResulthData<String> {
        //通过YHRetrofitClient.service调用api的具体方法
        val apiService = YHRetrofitClient(2).service
        // Feedback sends only the bean. Unlike the payment and barrage calls, it passes no
        // UserManager token.
        val result = apiService.sendFeedback(bean)
        if (result.code == 200) {
            return ResulthData.Success(result.data)
        } else {
            return ResulthData.Error(IOException("Failed to get feedback" + result.message))
        }
    }

    suspend fun getPayConfig(map: Map<String, Any>): ResulthData<PayConfigBean> {
        return safeApiCall {requestPayConfig(map) }
    }
    suspend fun requestPayConfig(map: Map<String, Any>): ResulthData<PayConfigBean> {
        val apiService = YHRetrofitClient(2).service
        // Pay config likewise sends only the map, with no token argument.
        val result = apiService.getPayConfig(map)
        if (result.code == 200) {
            return ResulthData.Success(result.data)

        } else {
            return ResulthData.Error(IOException("Failed to get feedback" + result.message))
        }


    }
    /**
     * The wildcard ResulthData<*> leaves the payload type of result.data unchecked for callers of
     * getSMS.
     */
    suspend fun requestSMS(headers: Map<String, Any>,phone:String,from:String): ResulthData<*> {
        //通过YHRetrofitClient.service调用api的具体方法
        val apiService = YHRetrofitClient(2).service
        val result = apiService.getSMS(headers,phone,from)
        // Both branches show a toast before returning: a fixed success message on 200, otherwise
        // the server message.
        if (result.code == 200) {
            "短信发送成功".toast()
            return ResulthData.Success(result.data)
        } else {
            result.message.toast()
            return ResulthData.Error(IOException(result.message.toString()))
        }
    }
}
