// Stand-in for the Alipay SDK's payment call (com.alipay.sdk.app.PayTask), which no registry here
// serves and which is a billing service that is not rebuilt: every payment answers unpaid, as when
// the user cancels (resultStatus 6001). Only the member the app's AlipayUtil calls.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("memo", "用户中途取消");
        result.put("result", "");
        return result;
    }
}
