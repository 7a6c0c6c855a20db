/*
 * Retrofit service declaring POST endpoints as Kotlin suspend functions. Each method takes a map
 * that the Gson converter writes as the JSON request body, plus a Continuation, and returns Object
 * so a coroutine can suspend until the YApiResult arrives. Paths are relative to the base URL
 * chosen in BaseApiClient.createService.
 */
package app.network;

import com.gzh.base.mode.YBJBean;
import com.gzh.base.mode.YFingerprintBean;
import com.gzh.base.yapi.YApiResult;

import java.util.Map;

import kotlin.coroutines.Continuation;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ApiService {

    @POST("device/active")
    Object activateDevice(@Body Map<String, Object> params,
            Continuation<? super YApiResult<Object>> continuation);

    @POST("hlAdLog/report")
    Object reportAdLog(@Body Map<String, Object> params,
            Continuation<? super YApiResult<Object>> continuation);

    @POST("s.gif")
    Object reportStatPixel(@Body Map<String, Object> params,
            Continuation<? super YApiResult<Object>> continuation);

    /**
     * Only this endpoint, loadLuck and fetchDeviceFingerprint declare a typed result payload; the
     * others leave it as Object.
     */
    @POST("launch/channelV1")
    Object loadLaunchChannel(@Body Map<String, Object> params,
            Continuation<? super YApiResult<YBJBean>> continuation);

    @POST("device/saveTreatyClickLog")
    Object saveTreatyClickLog(@Body Map<String, Object> params,
            Continuation<? super YApiResult<Object>> continuation);

    @POST("device/manageActive")
    Object manageDeviceActive(@Body Map<String, Object> params,
            Continuation<? super YApiResult<Object>> continuation);

    /**
     * The result payload is a plain String.
     */
    @POST("v1/luck/load")
    Object loadLuck(@Body Map<String, Object> params,
            Continuation<? super YApiResult<String>> continuation);

    @POST("device/fingerprint")
    Object fetchDeviceFingerprint(@Body Map<String, Object> params,
            Continuation<? super YApiResult<YFingerprintBean>> continuation);

}
