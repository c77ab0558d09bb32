/*
 * Exercises PayManager's goPay with a PayInfo of pay type, order string and an Answer callback,
 * then checks which callback fires and with what message. The Answer records each outcome as one
 * string for an exact comparison. Asynchronous answers are waited for by idling the main looper in
 * a bounded loop. Refusals come back at once, either as a failure or as a toast with no callback
 * at all. Union pay results are fed into UnionPay's static result handler to show how each
 * pay_result extra maps to a callback.
 */
package com.calravo.purchase.microshop.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.calravo.purchase.thirdpay.IPayResultCallBack;
import com.calravo.purchase.thirdpay.PayManager;
import com.calravo.purchase.thirdpay.bean.PayInfo;
import com.calravo.purchase.thirdpay.union.UnionPay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A payment goes to the billing stand-ins, which answer unpaid, and the app reports that. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    /** Records the one answer a payment gives. */
    static class Answer implements IPayResultCallBack {
        /**
         * Stays null until a callback fires, and each callback overwrites it, so it always holds
         * the latest answer in the form "kind payType msg" (cancel has no pay type).
         */
        String result;

        @Override
        public void onPaySuccess(String payType, String msg) {
            result = "success " + payType + " " + msg;
        }

        @Override
        public void onPayFial(String payType, String msg) {
            result = "fail " + payType + " " + msg;
        }

        @Override
        public void onPayCancel(String msg) {
            result = "cancel " + msg;
        }
    }

    private static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Gives up after 300 rounds of 10 ms, about three seconds, without failing, so a missing
     * answer surfaces as the null seen by the assertion that follows.
     */
    private static void await(Answer answer) {
        for (int i = 0; i < 300 && answer.result == null; i++) {
            // Idling runs whatever other threads have posted to the main thread, and the sleep
            // gives them time to post.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    @Test
    public void alipayAnswersUnpaid() {
        Answer answer = new Answer();
        // The alipay answer arrives later through the main looper, hence the wait before
        // asserting.
        PayManager.getInstance().goPay(new PayInfo("alipay", "out_trade_no=\"1001\"", null, activity(), answer));
        await(answer);
        assertEquals("fail alipay Payment failed", answer.result);
    }

    @Test
    public void unknownPayTypeFailsAndEmptyOrderInfoSendsNothing() {
        Answer unknown = new Answer();
        PayManager.getInstance().goPay(new PayInfo("cash", "x", null, activity(), unknown));
        // An unsupported pay type fails inside goPay itself, so no waiting is needed.
        assertEquals("fail cash 暂不支持该支付方式,请更换其他支付方式", unknown.result);

        Answer empty = new Answer();
        PayManager.getInstance().goPay(new PayInfo("alipay", "", null, activity(), empty));
        // One idle is enough here, because an empty order string shows a toast and never reaches a
        // callback.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(empty.result);
        assertEquals("Could not open Alipay", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void qqWalletIsNotInstalledSoNothingIsSent() {
        Answer answer = new Answer();
        // No callback fires, only the toast checked below.
        PayManager.getInstance().goPay(new PayInfo("qqpay", "{\"appId\":\"qq\",\"tokenId\":\"t\"}", null, activity(), answer));
        assertNull(answer.result);
        assertEquals("手机上没有装手Q,请安装后再支付。", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unionPayResultDecidesTheAnswer() {
        Answer answer = new Answer();
        PayManager.getInstance().goPay(new PayInfo("unionpay", "{\"tn\":\"2001\"}", null, activity(), answer));
        // For unionpay, goPay returns without an answer; the outcome comes only through
        // handlerPayResult.
        assertNull(answer.result);

        // No result from the plug-in is a failure; a test may hand in a paid result itself.
        UnionPay.handlerPayResult(10, Activity.RESULT_OK, null);
        // A null intent counts as a failure.
        assertEquals("fail unionpay Payment failed", answer.result);
        // A "CANCEL" extra calls onPayCancel, whose message carries no pay type.
        UnionPay.handlerPayResult(10, Activity.RESULT_OK, new Intent().putExtra("pay_result", "CANCEL"));
        assertEquals("cancel Payment cancelled", answer.result);
        UnionPay.handlerPayResult(10, Activity.RESULT_OK, new Intent().putExtra("pay_result", "success"));
        assertEquals("success unionpay Payment successful", answer.result);
    }
}
