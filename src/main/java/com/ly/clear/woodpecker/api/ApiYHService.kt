/*
 * Declares the app server's calls for Retrofit as suspend functions, each wrapped in ApiYHResult.
 * Callers such as refreshToken and wxAuth treat a reply as usable only when code is 200 and data
 * is non-null, and show message otherwise. Calls made for a signed-in user pass the token in a
 * token header, while getToken carries it in the body map.
 */
package com.ly.clear.woodpecker.api

import com.ly.clear.woodpecker.bean.AgreementYHConfig
import com.ly.clear.woodpecker.bean.AliPayBean
import com.ly.clear.woodpecker.bean.BarrageBean
import com.ly.clear.woodpecker.bean.FeedYHbackBean
import com.ly.clear.woodpecker.bean.PayConfigBean
import com.ly.clear.woodpecker.bean.TokenBean
import com.ly.clear.woodpecker.bean.UpdateYHConfig
import com.ly.clear.woodpecker.bean.UpdateYHRequest
import com.ly.clear.woodpecker.bean.WechatBean
import com.ly.clear.woodpecker.bean.WxAuthBindMobileRequest
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The app server's endpoints. Request maps travel as the JSON body, device and user ids as headers.
 */
@JvmSuppressWildcards
interface ApiYHService {

    /** The user for this device: a guest until signed in. [params] is any map. */
    @POST("api/user/token")
    suspend fun getToken(@Body params: Any, @Header("deviceId") deviceId: String): ApiYHResult<TokenBean?>

    /**
     * phone and from go in the query string, and each entry of the header map is sent as a header.
     */
    @POST("api/user/sms")
    suspend fun getSMS(@HeaderMap headers: Map<String, Any>, @Query("phone") phone: String, @Query("from") from: String): ApiYHResult<Any?>

    @POST("api/user/login")
    suspend fun login(@Query("phone") phone: String, @Query("code") code: String, @HeaderMap headers: Map<String, Any>): ApiYHResult<TokenBean>

    /**
     * A 200 reply with an empty token makes wxAuth open the phone-binding screen with data.uuid
     * instead of storing a login.
     */
    @POST("api/user/wxAuth")
    suspend fun wxAuth(@Body params: Map<String, String>, @Query("code") code: String): ApiYHResult<TokenBean?>

    @POST("api/user/wxAuthBindMobile")
    suspend fun wxAuthBindMobile(@HeaderMap headers: Map<String, Any>, @Body body: WxAuthBindMobileRequest): ApiYHResult<TokenBean?>

    /** Logs the user out: the token ends and a new guest user is returned. */
    @POST("api/user/logout")
    suspend fun logout(@Body params: Map<String, String>): ApiYHResult<TokenBean?>

    /** Cancels the account behind [token]. */
    @POST("api/user/cancel")
    suspend fun cancelAccount(@Header("token") token: String): ApiYHResult<Any?>

    /**
     * data is a nullable string, so callers must check it as well as code.
     */
    @POST("api/vip/trial")
    suspend fun tryVip(@Body params: Map<String, String>, @Header("token") token: String): ApiYHResult<String?>

    @POST("api/pay/config")
    suspend fun getPayConfig(@Body params: Map<String, Any>): ApiYHResult<PayConfigBean>

    @POST("api/pay/barrage")
    suspend fun getBarrageLibrary(@Body params: Map<String, Any>, @Header("token") token: String): ApiYHResult<BarrageBean>

    /**
     * The token header takes the user's token, which refreshToken and wxAuth save under
     * access_token.
     */
    @POST("api/pay/alipay")
    suspend fun aliPay(@Body params: Map<String, Any>, @Header("token") token: String): ApiYHResult<AliPayBean>

    @POST("api/pay/wechat")
    suspend fun wechatPay(@Body params: Map<String, Any>, @Header("token") token: String): ApiYHResult<WechatBean>

    @POST("api/feedback")
    suspend fun sendFeedback(@Body bean: FeedYHbackBean): ApiYHResult<String>

    @POST("api/refund")
    suspend fun refundApply(@Body params: Map<String, String>): ApiYHResult<Any?>

    /**
     * Entries of the list may be null, so each must be checked before use.
     */
    @GET("api/agreement")
    suspend fun getAgreementConfig(): ApiYHResult<List<AgreementYHConfig?>>

    /**
     * data is nullable here, so a 200 reply can still carry no config.
     */
    @POST("api/update")
    suspend fun getUpdate(@Body request: UpdateYHRequest): ApiYHResult<UpdateYHConfig?>
}
