/*
 * Shows the question list for one product, with an ask-question button in the bottom bar and a
 * message icon in the top bar. start stores the product id under "key_product_id", the key
 * QAListModel.checkParams reads. After a load, QAListPresenter calls setAskEnabled, which restyles
 * the ask button and sets the flag its click handler checks. An intent delivered to an existing
 * instance through onNewIntent asks the presenter to refresh.
 */
package com.calravo.purchase.qa.msglist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.presenter.Presenter;
import com.calravo.core.page.RefreshablePage;
import com.calravo.core.utils.toast.ToastUtils;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.account.AccountHelper;
import com.calravo.purchase.account.LoginNavigator;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.im.ImServiceHelper;
import com.calravo.purchase.qa.base.RvActivity;
import com.calravo.purchase.statistic.analytics.UmengStat;

/**
 * 问答列表页
 */
public class QAListActivity extends RvActivity implements QAAskView {

    private RelativeLayout askQuestionLayout;
    private ImageView askQuestionIcon;
    private CustomTextView askQuestionText;

    /**
     * Starts false, so asking is allowed until a successful load carrying a product reports that
     * the product is not in sale.
     */
    private boolean questionDisabled = false;//标记能否提问

    @Override
    protected Presenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected RefreshablePage getUi() {
        return getAskView();
    }

    protected QAListPresenter newPresenter() {
        return new QAListPresenter(false);
    }

    protected QAAskView getAskView() {
        return this;
    }

    @Override
    protected int getBottomBarLayoutId() {
        return R.layout.view_bottom_qalist;
    }

    @Override
    public void onInitViews() {
        super.onInitViews();
        // The decoration receives the application context, which it uses to resolve the header tag
        // string.
        recyclerView.addItemDecoration(new QAItemDecoration(getApplicationContext().getResources().getColor(R.color.color_f0f0f0), getApplicationContext()));
        setupTopBar();
        askQuestionLayout = (RelativeLayout) findViewById(R.id.ll_ask_question);
        askQuestionIcon = (ImageView) findViewById(R.id.iv_ask_question);
        askQuestionText = (CustomTextView) findViewById(R.id.ctv_ask_question);
        // Checks run in order. A disabled product shows a toast and stops before the login check,
        // and only a logged-in user reaches publishQuestion. The tracking event fires on every
        // tap.
        askQuestionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengStat.trackEvent(CalravoApplication.getAppContext(), "questionlist_ask");
                if (questionDisabled) {
                    ToastUtils.showToast(QAListActivity.this, getResources().getString(R.string.qa_invalid_cannot_question));
                    return;
                }
                if (!AccountHelper.isLoggedIn(QAListActivity.this)){
                    LoginNavigator.startLogin(QAListActivity.this);
                    return;
                }
                ((QAListPresenter) getPresenter()).publishQuestion();
            }
        });
    }

    private void setupTopBar() {
        mTopBarView.getMiddleView().setTopBarTitle(R.string.chuchu_qa_text);
        mTopBarView.getRightView().getMessageView().setNumberTextColor(Color.WHITE);
        mTopBarView.getRightView().getMessageView().setNumberBg(CommonUtils.getThemeGradientDrawable(this));
        mTopBarView.getRightView().getMessageView().setNumber(ImServiceHelper.getInstance().getUnreadCount());
        mTopBarView.getRightView().getMessageView().setWatchSPKey("im_spkeys_unread_message_count");
        mTopBarView.getRightView().getMessageView().setIcon(R.drawable.message_icon_white_small);
        mTopBarView.getRightView().getMessageView().setVisibility(View.VISIBLE);
        mTopBarView.getRightView().getMessageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((QAListPresenter) getPresenter()).onCustomerServiceClick();
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // After the base handling of the new intent, the presenter is asked to refresh if it needs
        // to.
        super.onNewIntent(intent);
        ((QAListPresenter) getPresenter()).refreshIfNeeded();
    }

    public static void start(Context context, String productId) {
        Intent i = new Intent(context, QAListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("key_product_id", productId);
        i.putExtras(bundle);

        // A non-activity context has no task to join, so NEW_TASK is required. setFlags replaces
        // any earlier flags, and REORDER_TO_FRONT is then added on top.
        if (!(context instanceof Activity)) {
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // REORDER_TO_FRONT brings an existing QAListActivity in the task to the front instead of
        // creating another, which is the case handled by onNewIntent.
        i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(i);
    }

    @Override
    public void setAskEnabled(boolean enabled) {
        // The flag is the inverse of enabled. The disabled state greys the layout, text and icon,
        // and this relies on onInitViews having already found all three views.
        this.questionDisabled = !enabled;
        if (enabled) {
            askQuestionLayout.setBackgroundColor(Color.WHITE);
            askQuestionText.setTextColor(getResources().getColor(R.color.color_333333));
            askQuestionIcon.setImageResource(R.drawable.icon_clickable_ask_question);
        } else {
            askQuestionLayout.setBackgroundColor(getResources().getColor(R.color.color_f0f0f0));
            askQuestionText.setTextColor(getResources().getColor(R.color.color_999999));
            askQuestionIcon.setImageResource(R.drawable.icon_unclickable_ask_question);
        }
    }
}
