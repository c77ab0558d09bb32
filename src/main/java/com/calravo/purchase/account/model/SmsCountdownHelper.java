/*
 * Sends an SMS-code request and runs a resend countdown on a TextView. requestCode validates the
 * phone and image code through the given AuthRequest and starts the countdown. It then posts that
 * AuthRequest's body to the URL for its action name. The handler ticks every second, disabling the
 * view and showing the seconds left, then re-enables it and restores the label. The view is held
 * weakly; once it is gone, ticks stop and requestCode sends nothing. The no-argument Handler binds
 * to the constructing thread's Looper, so construct on such a thread.
 */
package com.calravo.purchase.account.model;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.TextView;

import com.calravo.purchase.R;
import com.calravo.purchase.account.bind.BaseResponse;
import com.calravo.purchase.app.http.ApiUrls;
import com.calravo.purchase.app.http.HttpCallback;
import com.calravo.purchase.app.http.HttpHelper;

import java.lang.ref.WeakReference;

public class SmsCountdownHelper {
    /**
     * Length of each countdown; countdownSeconds is reset to this at start and end.
     */
    private int totalSeconds = 120; // seconds
    private int countdownSeconds;

    private WeakReference<TextView> textViewRef;

    private CountdownHandler handler;

    /**
     * Fields are package-private and read by the AuthRequest subclasses' buildRequest.
     */
    public static class SmsParams {
        String phone;
        String imageCode;
        String smsCode;

        public SmsParams(String phone, String imageCode, String smsCode) {
            this.phone = phone;
            this.imageCode = imageCode;
            this.smsCode = smsCode;
        }
    }

    public SmsCountdownHelper(TextView pTextView) {
        textViewRef = new WeakReference<TextView>(pTextView);
        handler = new CountdownHandler();
    }

    private static final int WHAT_COUNTDOWN = 0x2001;
    private static final int WHAT_COUNTDOWN_END = 0x2002;

    class CountdownHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // A message arriving after the view is gone is dropped without rescheduling, which
            // ends the tick chain.
            if (textViewRef.get() == null) {
                return;
            }
            switch (msg.what) {
            case WHAT_COUNTDOWN:
                textViewRef.get().setEnabled(false);
                // From 120, the first tick shows 119 at once, then one tick per 1000 ms. When 0 is
                // shown, END is posted immediately.
                countdownSeconds = countdownSeconds - 1;

                textViewRef.get().setText("重新发送(" + countdownSeconds + ")");
                if (countdownSeconds <= 0) {
                    sendEmptyMessage(WHAT_COUNTDOWN_END);
                } else {
                    sendEmptyMessageDelayed(WHAT_COUNTDOWN, 1000);
                }
                break;

            case WHAT_COUNTDOWN_END:
                textViewRef.get().setEnabled(true);
                countdownSeconds = totalSeconds;
                textViewRef.get().setText(R.string.send_code);
                // Removes any pending tick, so stopCountdown halts a running count instead of
                // letting it continue.
                removeMessages(WHAT_COUNTDOWN);
                break;
            default:
                break;
            }
        }
    }

    public void stopCountdown() {
        // Posts END rather than applying it at once, so the view updates on the handler's thread.
        handler.sendEmptyMessage(WHAT_COUNTDOWN_END);
    }

    public String requestCode(AuthRequest authRequest,
            SmsParams params,
            HttpCallback<BaseResponse> httpCallback) {
        String errorMsg = null;
        // Null here is the same result as success, so callers cannot tell that nothing was sent.
        if (textViewRef.get() == null) {
            return errorMsg;
        }

        textViewRef.get().getContext();

        errorMsg = authRequest.validatePhoneAndImageCode(params.phone, params.imageCode);
        if (TextUtils.isEmpty(errorMsg)) {
            // The countdown starts before the request is posted and whatever its outcome;
            // httpCallback handles only the reply.
            countdownSeconds = totalSeconds;
            handler.sendEmptyMessage(WHAT_COUNTDOWN);
            HttpHelper.getInstance().postForm(ApiUrls.translateUrl(authRequest.getActionName()),
                    authRequest.buildRequest(params), BaseResponse.class, httpCallback);
            errorMsg = null;
        }
        return errorMsg;
    }
}
