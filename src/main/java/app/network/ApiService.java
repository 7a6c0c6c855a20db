package app.network;

import com.gzh.base.mode.YBJBean;
import com.gzh.base.mode.YFingerprintBean;
import com.gzh.base.yapi.YApiResult;

import java.util.Map;

import kotlin.coroutines.Continuation;

import ub531ub531uad6cub531ub530ub530ub530.ub531ub530ub530ub9acub9acub9acub9ac.ub530ub530ub530ub9acub9acuad6cub9acuad6c;
import ub531ub531uad6cub531ub530ub530ub530.ub531ub530ub530ub9acub9acub9acub9ac.ub531ub531ub9acub531ub530ub531_2;

public interface ApiService {

    @ub531ub531ub9acub531ub530ub531_2("device/active")
    Object activateDevice(@ub530ub530ub530ub9acub9acuad6cub9acuad6c Map<String, Object> params,
            Continuation<? super YApiResult<Object>> continuation);

    @ub531ub531ub9acub531ub530ub531_2("hlAdLog/report")
    Object reportAdLog(@ub530ub530ub530ub9acub9acuad6cub9acuad6c Map<String, Object> params,
            Continuation<? super YApiResult<Object>> continuation);

    @ub531ub531ub9acub531ub530ub531_2("s.gif")
    Object reportStatPixel(@ub530ub530ub530ub9acub9acuad6cub9acuad6c Map<String, Object> params,
            Continuation<? super YApiResult<Object>> continuation);

    @ub531ub531ub9acub531ub530ub531_2("launch/channelV1")
    Object loadLaunchChannel(@ub530ub530ub530ub9acub9acuad6cub9acuad6c Map<String, Object> params,
            Continuation<? super YApiResult<YBJBean>> continuation);

    @ub531ub531ub9acub531ub530ub531_2("device/saveTreatyClickLog")
    Object saveTreatyClickLog(@ub530ub530ub530ub9acub9acuad6cub9acuad6c Map<String, Object> params,
            Continuation<? super YApiResult<Object>> continuation);

    @ub531ub531ub9acub531ub530ub531_2("device/manageActive")
    Object manageDeviceActive(@ub530ub530ub530ub9acub9acuad6cub9acuad6c Map<String, Object> params,
            Continuation<? super YApiResult<Object>> continuation);

    @ub531ub531ub9acub531ub530ub531_2("v1/luck/load")
    Object loadLuck(@ub530ub530ub530ub9acub9acuad6cub9acuad6c Map<String, Object> params,
            Continuation<? super YApiResult<String>> continuation);

    @ub531ub531ub9acub531ub530ub531_2("device/fingerprint")
    Object fetchDeviceFingerprint(@ub530ub530ub530ub9acub9acuad6cub9acuad6c Map<String, Object> params,
            Continuation<? super YApiResult<YFingerprintBean>> continuation);

}
