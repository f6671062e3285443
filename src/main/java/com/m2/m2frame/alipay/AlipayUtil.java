/*
 * Runs an Alipay payment from a JSON order as a lazily created singleton and reports the outcome
 * through ChannelUtils. pay stores the OrderInfo, extracts "alipayData" and starts PayTask.payV2
 * on a new worker thread. The result map is posted to mHandler, which wraps it in PayResult, sets
 * the order's result and sends the order JSON to ChannelUtils.onPayRespone. pay and the handler
 * share the orderInfo field, so a second pay before the first result arrives replaces the order
 * that result is reported against.
 */
package com.m2.m2frame.alipay;

import android.annotation.SuppressLint;
import android.app.Application;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.m2.m2frame.AppActivity;
import com.m2.m2frame.OrderInfo;
import com.m2.sdk.ChannelUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AlipayUtil {

    private static final String TAG = "AlipayUtil";
    /**
     * Message codes that mHandler switches on; pay posts SDK_PAY_FLAG.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;

    private static AlipayUtil mAlipayUtil;
    OrderInfo orderInfo = null;

    private AlipayUtil() {

    }
    public static AlipayUtil getInstance() {
        if (mAlipayUtil == null) {
            mAlipayUtil = new AlipayUtil();
        }
        return mAlipayUtil;
    }

    public void init(Application application) {

    }
    public void onCreate(Application application)
    {
        Log.e(TAG, "onCreate");
    }

    public void pay(String json) {
        Log.d(TAG, "pay");
        orderInfo = new OrderInfo(json);

        String payInfo = "";
        try {
            JSONObject obj = new JSONObject(json);
            // Without "alipayData", payInfo keeps its initial value and the payment is still
            // started with it.
            payInfo = obj.getString("alipayData");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Copied into a final local so the anonymous Runnable can capture it.
        final String finalPayInfo = payInfo;
        final Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(AppActivity.richApp);
                // The second argument asks the SDK to show its own loading indicator during
                // payment.
                Map<String, String> result = alipay.payV2(finalPayInfo, true);
                Log.i("msp", result.toString());

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // the pay call runs off the main thread; the result comes back through mHandler
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);

                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Result "0" marks success; every other status, including an absent one,
                        // is reported as "-1".
                        orderInfo.setResult("0");
                        ChannelUtils.onPayRespone(orderInfo.toJson().toString());
                    } else {
                        orderInfo.setResult("-1");
                        ChannelUtils.onPayRespone(orderInfo.toJson().toString());
                    }
                    break;
                }
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        // 授权成功，暂无后续处理
                    } else {
                        // 其他状态值则为授权失败
                    }
                    break;
                }
                default:
                    break;
            }
        };
    };
}
