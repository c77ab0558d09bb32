/*
 * Turns a network error into a change on a page's EmptyView. Connection failures and timeouts show
 * the error view with a no-network toast. Server, auth and parse failures show the abnormal view
 * and record a stats event. The view that was shown is then passed to the optional
 * ErrorViewCallback.
 */
package com.calravo.purchase.app.http.error;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.NetError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.calravo.core.activity.BaseCoreActivity;
import com.calravo.core.exception.ErrorCallback;
import com.calravo.core.exception.NetWorkError;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.toast.ToastUtils;
import com.calravo.core.widget.EmptyView;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.statistic.analytics.UmengStat;

public class ErrorViewHandler implements ErrorCallback<NetWorkError> {
    /**
     * Optional; it is set only through setCallback and stays null otherwise, in which case
     * notifyCallback does nothing.
     */
    ErrorViewCallback callback;
    private Activity activity;
    private EmptyView emptyView;

    public ErrorViewHandler(Activity act, EmptyView emptyView) {
        this.activity = act;
        this.emptyView = emptyView;
    }

    public interface ErrorViewCallback {
        void onErrorView(View view, NetWorkError e);
    }

    @Override
    public void onError(NetWorkError e) {
        // UI changes need both a BaseCoreActivity and an EmptyView. Without them, only logging and
        // the stats events happen.
        BaseCoreActivity baseCoreActivity = null;
        if (activity != null && activity instanceof BaseCoreActivity) {
            baseCoreActivity = (BaseCoreActivity) activity;
        }
        // Types are tested in order and the first match wins. Any other error type changes nothing
        // and notifies no callback.
        if (e instanceof NetError) {
            Logger.error("");
            if (baseCoreActivity != null && emptyView != null) {
                emptyView.showError();
                ToastUtils.showToast(baseCoreActivity, R.string.toast_no_network);
                notifyCallback(emptyView.getErrorView(), e);
            }
        } else if (e instanceof NoConnectionError) {
            Logger.error("");
            if (baseCoreActivity != null && emptyView != null) {
                emptyView.showError();
                ToastUtils.showToast(baseCoreActivity, R.string.toast_no_network);
                notifyCallback(emptyView.getErrorView(), e);
            }
        } else if (e instanceof ServerError || e instanceof AuthFailureError) {
            // Server and auth failures show no toast. Their stats event is sent even when the view
            // cannot be updated.
            Logger.error("");
            if (baseCoreActivity != null && emptyView != null) {
                Logger.info("ServerError---");
                emptyView.showAbnormal();
                notifyCallback(emptyView.getAbnormalView(), e);
            }
            UmengStat.trackEvent(CalravoApplication.getAppContext(), "");
        } else if (e instanceof ParseError) {
            Logger.error("" + e.getMessage());
            if (baseCoreActivity != null && emptyView != null) {
                Logger.info("ServerError---");
                emptyView.showAbnormal();
                // The lookup and cast are guarded, so a missing or differently typed view is only
                // logged and the callback below still runs.
                try {
                    TextView tvDes = (TextView) emptyView.getAbnormalView().findViewById(R.id.tv_request_fail);
                    if (tvDes != null) {
                        tvDes.setText("");
                    }
                } catch (Exception e1) {
                    Logger.error(e1.getMessage());
                }
                notifyCallback(emptyView.getAbnormalView(), e);
            }
            UmengStat.trackEvent(CalravoApplication.getAppContext(), "");
        } else if (e instanceof TimeoutError) {
            Logger.error("");
            if (baseCoreActivity != null && emptyView != null) {
                // A timeout is shown like a lost connection, with the same error view and the same
                // no-network toast.
                emptyView.showError();
                ToastUtils.showToast(baseCoreActivity, R.string.toast_no_network);
                notifyCallback(emptyView.getErrorView(), e);
            }
        }
    }

    private void notifyCallback(View view, NetWorkError error) {
        if (callback != null) {
            callback.onErrorView(view, error);
        }
    }

    public void setCallback(ErrorViewCallback callback) {
        this.callback = callback;
    }
}
