/*
 * Presenter for the message list. It supplies a data source, a fixed query map and a toast error
 * handler, and opens the answer detail screen when a row is tapped.
 */
package com.calravo.purchase.qa.qamsglist;

import com.calravo.purchase.qa.api.ErrorCallback;
import com.calravo.purchase.qa.api.ToastErrorHandler;
import com.calravo.purchase.qa.base.data.DataProvider;
import com.calravo.purchase.qa.base.presenter.BasePresenter;
import com.calravo.purchase.qa.detail.AnswerDetailActivity;

import java.util.HashMap;
import java.util.Map;

public class QAMsgListPresenter extends BasePresenter {

    public QAMsgListPresenter(boolean isNeedEventBus) {
        super(isNeedEventBus);
    }

    @Override
    protected DataProvider createDataProvider() {
        return createDataSource();
    }

    protected QAMsgListDataSource createDataSource() {
        return new QAMsgListDataSource();
    }

    @Override
    public Map<String, String> createQueryParams() {
        // A new map is built on each call, holding only the "project" entry.
        Map<String, String> params = new HashMap<>();
        params.put("project", "2");
        return params;
    }

    @Override
    public String getDefaultTemplate() {
        return null;
    }

    @Override
    protected ErrorCallback createHelper() {
        // Errors are shown as toasts on the current activity.
        return new ToastErrorHandler(getActivity());
    }

    /**
     * 进入回答详情页
     *
     * @param productId
     * @param questionId
     */
    public void openAnswerDetail(String productId, String questionId) {
        // Opens the detail screen with the ids QAMsgListItemBinder passes from the tapped item.
        AnswerDetailActivity.start(getActivity(), productId, questionId);
    }
}
