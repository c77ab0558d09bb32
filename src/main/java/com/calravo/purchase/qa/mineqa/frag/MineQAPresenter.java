/*
 * Presenter for the own question or answer list. It creates a MineQAModel as its data provider,
 * sends project=2 as the base query, and shows errors as toasts. It also exposes the model's page
 * type and opens answer details for the fragment and the item binder.
 */
package com.calravo.purchase.qa.mineqa.frag;

import com.calravo.purchase.qa.api.ErrorCallback;
import com.calravo.purchase.qa.api.ToastErrorHandler;
import com.calravo.purchase.qa.base.data.DataProvider;
import com.calravo.purchase.qa.base.presenter.BasePresenter;
import com.calravo.purchase.qa.detail.AnswerDetailActivity;

import java.util.HashMap;
import java.util.Map;

public class MineQAPresenter extends BasePresenter {
    @Override
    protected DataProvider createDataProvider() {
        return createModel();
    }

    public MineQAPresenter(boolean autoRefresh) {
        super(autoRefresh);
    }

    protected MineQAModel createModel() {
        return new MineQAModel();
    }

    @Override
    public Map<String, String> createQueryParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("project", "2");
        return params;
    }

    @Override
    public String getDefaultTemplate() {
        return null;
    }

    @Override
    protected ErrorCallback createHelper() {
        return new ToastErrorHandler(getActivity());
    }

    public int getPageType() {
        // The cast holds because createDataProvider returns createModel, which is a MineQAModel.
        return ((MineQAModel) getDataProvider()).getPageType();
    }

    public void openAnswerDetail(String product_id, String question_id) {
        // Does nothing when no activity is attached.
        if (getActivity() != null) {
            AnswerDetailActivity.start(getContext(), product_id, question_id);
        }
    }
}
