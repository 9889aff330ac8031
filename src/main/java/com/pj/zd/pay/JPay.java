/*
 * Starts Alipay and WeChat payments for one Activity and reports the outcome through the three
 * JPayListener callbacks. getIntance keeps one cached instance per Activity. toAliPay runs the
 * blocking SDK call on a worker thread and posts the result back to the main looper, so callbacks
 * arrive on the UI thread. toWxPay only hands a signed request to the WeChat client; it calls the
 * listener only when that hand-off cannot start or is refused.
 */
package com.pj.zd.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

/**
 * 支付宝、微信支付
 */
public class JPay {
    /**
     * Error codes passed to onPayError by toWxPay, kept apart from the numeric Alipay resultStatus
     * codes that toAliPay forwards.
     */
    public static final int WX_NOT_INSTALLED = 1;  //未安装微信
    public static final int WX_PAY_FAILED = 2;     //微信支付请求失败

    private static JPay mJPay;
    private final Activity mContext;

    public interface JPayListener {
        void onPaySuccess();

        void onPayError(int error_code, String msg);

        void onPayCancel();
    }

    private JPay(Activity context) {
        mContext = context;
    }

    /**
     * Returns the cached instance only while it belongs to the same Activity; passing a different
     * Activity replaces it, so later calls with the first Activity also build a new instance. The
     * method is not synchronized.
     */
    public static JPay getIntance(Activity context) {
        if (mJPay == null || mJPay.mContext != context) {
            mJPay = new JPay(context);
        }
        return mJPay;
    }

    /**
     * 支付宝支付，payParameters 为服务端签好的订单信息
     */
    public void toAliPay(final String payParameters, final JPayListener listener) {
        // The handler is bound to the main looper, so the listener runs on the UI thread even
        // though payV2 runs on the worker thread below.
        final Handler mHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                PayTask payTask = new PayTask(mContext);
                // payV2 blocks until the payment UI finishes. That is why it runs here on a new
                // thread and not on the caller's thread.
                final Map<String, String> result = payTask.payV2(payParameters, true);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The status is matched as a string. For example "9000" calls onPaySuccess
                        // and "6001" calls onPayCancel. Any other status, such as "4000", becomes
                        // onPayError(4000, memo).
                        String resultStatus = result.get("resultStatus");
                        if (TextUtils.equals(resultStatus, "9000")) {
                            listener.onPaySuccess();
                        } else if (TextUtils.equals(resultStatus, "6001")) {
                            listener.onPayCancel();
                        } else {
                            // A non-numeric or missing status makes parseInt throw
                            // NumberFormatException, so the error is reported with code -1 and is
                            // never lost.
                            int code;
                            try {
                                code = Integer.parseInt(resultStatus);
                            } catch (NumberFormatException e) {
                                code = -1;
                            }
                            listener.onPayError(code, result.get("memo"));
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 微信支付，由微信客户端完成
     */
    public void toWxPay(String appId, String partnerId, String prepayId, String nonceStr, String timeStamp, String sign, JPayListener listener) {
        // registerApp must run before the install check and sendReq so the WeChat client accepts
        // requests for this appId.
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, appId);
        api.registerApp(appId);
        if (!api.isWXAppInstalled()) {
            listener.onPayError(WX_NOT_INSTALLED, "未安装微信");
            return;
        }
        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = partnerId;
        req.prepayId = prepayId;
        // The package value is fixed. The other fields come as given from the caller's
        // server-signed order, and none of them is checked here.
        req.packageValue = "Sign=WXPay";
        req.nonceStr = nonceStr;
        req.timeStamp = timeStamp;
        req.sign = sign;
        // sendReq only reports whether the request reached the WeChat client. When it returns
        // true, no listener method is called here.
        if (!api.sendReq(req)) {
            listener.onPayError(WX_PAY_FAILED, "微信支付请求失败");
        }
    }
}
