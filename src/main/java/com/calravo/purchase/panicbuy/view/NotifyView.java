/*
 * Shows a not-yet-started flash-sale row whose right label toggles a reminder. Each toggle updates
 * the label, shows a toast and posts an add or remove request to the server with the product's id.
 * It also schedules or cancels the local alarm through ReminderHelper, keyed by the product's
 * chuchuId. setData must supply the product, and setSelectedState restores the label from state
 * kept by the caller.
 */
package com.calravo.purchase.panicbuy.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.calravo.core.exception.NetWorkError;
import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.toast.ToastUtils;
import com.calravo.purchase.R;
import com.calravo.purchase.app.http.ApiUrls;
import com.calravo.purchase.app.http.HttpCallback;
import com.calravo.purchase.app.http.HttpHelper;
import com.calravo.purchase.app.http.UrlBuilder;
import com.calravo.purchase.app.model.PanicBuyResponse;
import com.calravo.purchase.app.model.Product;
import com.calravo.purchase.panicbuy.reminder.ReminderHelper;
import com.calravo.purchase.statistic.analytics.UmengStat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * @Descripiton : 用于提醒我的选择提醒
 */
public class NotifyView extends LinearLayout implements View.OnClickListener {
    private CustomTextView leftView;

    private CustomTextView rightView;
    private int position;

    private Product product;
    /**
     * A reused buffer for the request body; each click clears it and adds only the current
     * product's id.
     */
    ArrayList<String> selectedIds = new ArrayList<String>();
    private Context context;

    public NotifyView(Context context) {
        super(context);
        this.context = context;
        initViews();
        bindListeners();
    }

    public NotifyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
        bindListeners();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public NotifyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
        bindListeners();
    }

    private void initViews() {
        View view = View.inflate(context, R.layout.item_notifyview, this);

        leftView = (CustomTextView) view.findViewById(R.id.left_view);
        rightView = (CustomTextView) view.findViewById(R.id.right_view);
    }

    private void bindListeners() {
        leftView.setOnClickListener(this);
        rightView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_view:
                Logger.debug("left_view");
                break;
            // Flips the selected flag first, then branches on its new value. Selected means add:
            // an analytics event, a toast, a red label, a server add and a local alarm. Unselected
            // means remove. The toasts cast the context to Activity, so the view must be built
            // with an Activity context, and setData must already have supplied the product.
            case R.id.right_view:
                selectedIds.clear();
                selectedIds.add(product.getId());
                rightView.setSelected(!rightView.isSelected());
                if (!rightView.isSelected()) {
                    ToastUtils.show((Activity) context, "限时抢购提醒已取消，您可能抢不到哦~");
                    updateRightText("提醒我", getResources().getColor(R.color.color_white));
                    // The server is told about product.getId(), while the local alarm uses
                    // getChuchuId(); these are two separate ids.
                    sendReminderRequest("remove", selectedIds);
                    ReminderHelper.cancelReminder(context, product.getChuchuId());
                } else {
                    UmengStat.trackEvent(context, "flashsale_all_remind");
                    ToastUtils.show((Activity) context, "已设置，将提前3分钟提醒您!");
                    updateRightText("取消提醒", getResources().getColor(R.color.color_FF2054));
                    sendReminderRequest("add", selectedIds);
                    ReminderHelper.scheduleReminder(context, product);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The caller sets the left label text; this view never changes it itself.
     */
    public void setLeftText(String text) {
        if (leftView != null) {
            leftView.setText(text);
        }
    }

    public void setData(int position, Product product) {
        this.position = position;
        this.product = product;
        Logger.debug("position-->" + position);
    }

    /**
     * Sets the label without sending requests or touching alarms, so it only mirrors a state kept
     * elsewhere.
     */
    public void setSelectedState(boolean selected) {
        rightView.setSelected(selected);
        if (!rightView.isSelected()) {
            updateRightText("提醒我", getResources().getColor(R.color.color_white));
        } else {
            updateRightText("取消提醒", getResources().getColor(R.color.color_FF2054));
        }
    }

    /**
     * Posts a form to ApiUrls.apiUrl, built by UrlBuilder from three parts: a JSON state of module
     * seckill and function reminder, the type add or remove, and the ids. Both callbacks only log,
     * so the label and local alarm already changed in onClick stay as they are whatever the server
     * replies.
     */
    private void sendReminderRequest(String type, ArrayList<String> chuchuIds) {
        Map<String, String> state = new HashMap<String, String>();
        state.put("module", "seckill");
        state.put("function", "reminder");
        HttpHelper
                .getInstance()
                .postForm(
                        ApiUrls.apiUrl,
                        UrlBuilder.buildTypeUrl(JSON.toJSONString(state),
                                type, chuchuIds), PanicBuyResponse.class,
                        new HttpCallback<PanicBuyResponse>() {

                            @Override
                            public void onResponse(final PanicBuyResponse response) {
                                Logger.debug("onResponse");
                            }

                            @Override
                            public void onErrorResponse(final NetWorkError error) {
                                Logger.debug("onErrorResponse");
                            }
                        }
                );
    }

    private void updateRightText(final String text, final int color) {
        rightView.setText(text);
        rightView.setTextColor(color);
    }
}
