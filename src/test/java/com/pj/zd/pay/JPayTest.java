/*
 * Checks JPay's Alipay path against the PayTask class on the test classpath, whose static
 * resultStatus decides the answer. aliPay sets the status, starts a payment on a Robolectric
 * activity and idles the main looper until the listener has written into answers. The test maps
 * each status to its callback: the default to cancel, 4000 to an error carrying that code, and
 * 9000 to success.
 */
package com.pj.zd.pay;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class JPayTest {

    private final StringBuilder answers = new StringBuilder();
    private final JPay.JPayListener listener = new JPay.JPayListener() {
        @Override
        public void onPaySuccess() { answers.append("success;"); }

        @Override
        public void onPayError(int error_code, String msg) { answers.append("error ").append(error_code).append(';'); }

        @Override
        public void onPayCancel() { answers.append("cancel;"); }
    };

    @After
    public void resetAlipay() {
        // The static status outlives each test, so it is put back to the value that the first,
        // unset call relies on.
        PayTask.resultStatus = "6001";
    }

    private String aliPay(Activity activity, String status) throws InterruptedException {
        if (status != null) {
            PayTask.resultStatus = status;
        }
        answers.setLength(0);
        JPay.getIntance(activity).toAliPay("app_id=1&biz_content={}&sign=x", listener);
        // The answer arrives by way of the main looper, so the loop sleeps and idles it until
        // answers is non-empty or 5 s have passed.
        long end = System.currentTimeMillis() + 5000;
        while (answers.length() == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        return answers.toString();
    }

    /** Alipay's answer comes back on the main thread: unpaid by default, then each result status to its callback. */
    @Test
    public void aliPayAnswersUnpaidUnlessAlipaySaysPaid() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals("cancel;", aliPay(activity, null));
        assertEquals("error 4000;", aliPay(activity, "4000"));
        assertEquals("success;", aliPay(activity, "9000"));
    }
}
