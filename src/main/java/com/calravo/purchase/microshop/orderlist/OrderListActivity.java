/*
 * Hosts the order list screen and chooses its content by login state. A logged-in user gets
 * OrderListFragment after an order-upload event is posted on EventBus. A guest gets the local
 * anonymous-order pager, or is sent to login when the settings forbid anonymous buying. process
 * makes that choice and then handles a failed-first-payment flag from the intent, and onResume
 * reruns process whenever the login state has changed since. Some child screens' results post a
 * refresh event for the order lists.
 */
package com.calravo.purchase.microshop.orderlist;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.calravo.core.presenter.Presenter;
import com.calravo.core.page.RefreshablePage;
import com.calravo.core.utils.log.Logger;
import com.calravo.purchase.AppManager;
import com.calravo.purchase.R;
import com.calravo.purchase.account.AccountHelper;
import com.calravo.purchase.account.activity.LoginActivity;
import com.calravo.purchase.app.base.BaseLoadingPage;
import com.calravo.purchase.app.activity.BaseMVPActivity;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.app.view.topbarview.TopBarStyle;
import com.calravo.purchase.main.UploadEvent;
import com.calravo.purchase.microshop.firstpay.FirstPayFailureHandler;

import org.greenrobot.eventbus.EventBus;

public class OrderListActivity extends BaseMVPActivity {

    /**
     * Set through its setter by OrderListFragment when a screen it started returns.
     */
    private boolean resultPending;
    /**
     * The login state captured by the last process run; onResume compares it with the current
     * state.
     */
    private boolean loggedIn;
    /**
     * Set through its setter by OrderListFragment after a screen it started returns.
     */
    private boolean refreshOnResume;

    @Override
    protected Presenter createPresenter() {
        return this.newPresenter();
    }

    @Override
    protected int setContentView() {
        return 0;
    }

    protected OrderListActivityPresenter newPresenter() {
        return new OrderListActivityPresenter();
    }

    public boolean isResultPending() {
        return resultPending;
    }

    public void setResultPending(boolean resultPending) {
        this.resultPending = resultPending;
    }

    public void setRefreshOnResume(boolean refreshOnResume) {
        this.refreshOnResume = refreshOnResume;
    }

    @Override
    protected RefreshablePage getUi() {
        return null;
    }

    public class OrderListActivityPresenter extends BaseLoadingPage<RefreshablePage> {
        public OrderListActivityPresenter() {
            super(false);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        topBarView.setTopBarStyle(TopBarStyle.BASIC_STYLE);
        topBarView.getRightView().setRightTextViewVisible(true);
    }

    @Override
    protected void setViewListener() {
        super.setViewListener();
        topBarView.getLeftView().setOnLeftTextViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        topBarView.getRightView().setOnRightTextViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the stored auth token instead of loggedIn, so it reflects a login made
                // since process last ran.
                if (TextUtils.isEmpty(AccountHelper.getAuthToken(getApplicationContext()))) {
                    openLogin();
                } else {
                    openMainPage();
                }
            }
        });
    }

    @Override
    protected void process() {
        super.process();

        // Keeping this value lets onResume notice a login or logout made in another screen.
        loggedIn = isLoggedIn();

        if (loggedIn) {
            // 登录成功后触发订单上传
            EventBus.getDefault().post(UploadEvent.UPLOAD_ORDER_LISTS);

            // 登陆后显示订单列表
            showOrderList();
        } else {
            // checkAnonymousAccess may already have finished this activity, in which case nothing
            // is shown.
            if (checkAnonymousAccess()) {
                // 未登陆则显示本地订单
                showNativeOrders();
            }
        }

        // 处理首单支付结果
        handleFirstPay(getIntent().getBooleanExtra("pay_failed", false));
        // The extra is removed after use, so a rerun of process from onResume does not repeat the
        // first-pay failure handling.
        getIntent().removeExtra("pay_failed");
    }

    /**
     * 处理首单支付结果
     */
    private void handleFirstPay(boolean isPayFailed) {
        Logger.info("yedr[OrderListActivity]", "[handleFirstPay], isPayFailed-->" + isPayFailed);
        if (isPayFailed) {
            FirstPayFailureHandler handler = new FirstPayFailureHandler();
            handler.handleFirstPay(this);
        }
    }

    /**
     * 是否允许匿名下单
     */
    private boolean checkAnonymousAccess() {
        boolean ok = true;
        // Anonymous buying counts as allowed unless the settings exist and report 0; with no
        // settings loaded, the guest list is shown.
        if (AppManager.getInstance().getSettings() != null && AppManager.getInstance().getSettings().getAllowAnonymousBuy() == 0) {
            openLogin();
            finish();
            ok = false;
        }
        return ok;
    }

    private void showOrderList() {
        topBarView.getMiddleView().setTopBarTitle(R.string.order_chuchu_title);
        // For a logged-in user the right text is cleared and given a transparent background, so
        // the top bar shows no visible action there.
        topBarView.getRightView().setRightTextViewText("");
        topBarView.getRightView().setRightTextViewBackgroundResource(R.drawable.detail_main_transparent);
        // The activity's own extras are passed on, so the fragment can read tab_index or a
        // template query from them.
        replaceFragment(OrderListFragment.class, this.getIntent().getExtras());
    }

    private void showNativeOrders() {
        topBarView.getMiddleView().setTopBarTitle(R.string.order_native_title);
        topBarView.getRightView().setRightTextViewText(R.string.order_native_login);
        topBarView.getRightView().setRightTextViewBackgroundColor(0x00000000);

        Bundle params = new Bundle();
        // 直接指定订单状态类型：匿名下单
        params.putInt("type", 5);
        replaceFragment(OrderListPagerFragment.class, params);
    }

    private void openLogin() {
        startActivity(new Intent(this, LoginActivity.class));
    }

    private void openMainPage() {
        TemplateUtils.goMainPage();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Example: a guest logs in through the right text; on return isLoggedIn is true while
        // loggedIn is still false, so process posts the upload event and swaps in the logged-in
        // list.
        if (loggedIn != isLoggedIn()) {
            // 变化才处理
            this.process();
        }
    }

    /**
     * check if user has logged in.
     */
    private boolean isLoggedIn() {
        return AccountHelper.isLoggedIn(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request codes 101, 102 and 103 with RESULT_OK post a list refresh; any other code
        // or result gets only the base handling.
        if ((102 == requestCode
                || 101 == requestCode || 103 == requestCode)
                && resultCode == RESULT_OK) {
            EventBus.getDefault().post(OrderListRefreshEvent.REFRESH_ORDER_LIST);
        }
    }

}
