/*
 * A screen listing question-and-answer messages. It builds QAMsgListPresenter through
 * newPresenter, serves as its own QAMsgListView, and sets the top bar title after the base views
 * exist. The list itself comes from RvActivity and QAMsgListDataSource.
 */
package com.calravo.purchase.qa.qamsglist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.calravo.core.presenter.Presenter;
import com.calravo.core.page.RefreshablePage;
import com.calravo.purchase.R;
import com.calravo.purchase.qa.base.RvActivity;

public class QAMsgListActivity extends RvActivity implements QAMsgListView {

    @Override
    protected Presenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected RefreshablePage getUi() {
        return getUiView();
    }

    protected QAMsgListPresenter newPresenter() {
        return new QAMsgListPresenter(false);
    }

    protected QAMsgListView getUiView() {
        return this;
    }

    @Override
    public void onInitViews() {
        super.onInitViews();
        // Runs after super.onInitViews, so the top bar is ready when the title is set.
        mTopBarView.getMiddleView().setTopBarTitle(R.string.chuchu_qa_message_text);
    }

    /**
     * Puts an empty bundle in the intent, so this screen takes no launch extras. Starting from a
     * context that is not an Activity adds FLAG_ACTIVITY_NEW_TASK.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, QAMsgListActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
