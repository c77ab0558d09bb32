/*
 * Drives the question-posting screen. submitQuestion validates the trimmed text, refills a shared
 * parameter map and calls refresh(). The base class then sends the map back through
 * createQueryParams to PublishQDataSource. On success the server message appears through
 * PublishQView.showErrorMessage; on failure a network toast is shown. The product from the data
 * source supplies shop_id and product_id for the request and for openQaList and openProductDetail.
 */
package com.calravo.purchase.qa.publishqa;

import com.calravo.purchase.qa.base.view.QaListView;
import android.text.TextUtils;

import com.calravo.purchase.account.AccountHelper;
import com.calravo.purchase.microshop.productdetailnew.activity.ProductDetailActivity;
import com.calravo.purchase.qa.api.ErrorCallback;
import com.calravo.purchase.qa.api.ToastErrorHandler;
import com.calravo.purchase.qa.base.data.DataProvider;
import com.calravo.purchase.qa.base.presenter.BasePresenter;
import com.calravo.purchase.qa.domain.BaseProduct;
import com.calravo.purchase.qa.domain.common.ApiResponse;
import com.calravo.purchase.qa.domain.detail.AnswerDetailResponse;
import com.calravo.purchase.qa.msglist.QAListActivity;

import java.util.HashMap;
import java.util.Map;

public class PublishQPresenter extends BasePresenter<QaListView, DataProvider, AnswerDetailResponse> implements PublishQPresenterApi {

    /**
     * One map reused for every submission. createQueryParams hands out this same instance, so it
     * must be filled before refresh() runs.
     */
    private Map<String, String> params = new HashMap<>();

    public PublishQPresenter(boolean isNeedEventBus) {
        super(isNeedEventBus);
    }

    @Override
    protected DataProvider createDataProvider() {
        return createDataSource();
    }

    protected PublishQDataSource createDataSource() {
        return new PublishQDataSource();
    }

    @Override
    public Map<String, String> createQueryParams() {
        return params;
    }

    @Override
    public String getDefaultTemplate() {
        return null;
    }

    @Override
    protected ErrorCallback createHelper() {
        // Errors handled by this helper are shown as toasts on the current activity.
        return new ToastErrorHandler(getActivity());
    }

    @Override
    public void refreshIfNeeded() {

    }

    @Override
    public void onSuccess(AnswerDetailResponse response) {
        // A successful post goes through onAnswerLoaded, which also shows the reply message.
        onAnswerLoaded(response);
    }

    /**
     * 问题上传成功后返回的详情
     */
    public void onAnswerLoaded(AnswerDetailResponse item) {
        super.onSuccess(item);
        ((PublishQView) getView()).showErrorMessage(item.getMessage());
    }

    @Override
    public void onFailure(Throwable t, boolean isParseError) {
        super.onFailure(t, isParseError);
        // Shows the network toast after the base class has handled the failure.
        showToast("网络好像不给力诶~");
    }

    public void submitQuestion(String question) {
        if (!validateContent(question)) {
            // Clearing first means no keys from an earlier submission carry over.
            params.clear();
            params.put("tk", AccountHelper.getAuthToken(getAppContext()));
            params.put("project", "2");
            // Requires a product from the launch extras, since getProduct is dereferenced
            // directly.
            params.put("shop_id", ((PublishQDataSource) getDataProvider()).getProduct().getShop_id());
            params.put("product_id", ((PublishQDataSource) getDataProvider()).getProduct().getProduct_id());
            params.put("content", question);
            // Starts the request; the base class collects params again through createQueryParams.
            refresh();
        }
    }

    /**
     * Returns true when the text is rejected, after showing a toast. For example, "" fails as
     * empty, "abcd" fails at length 4, and text of 101 characters fails the upper limit. Lengths 5
     * to 100 pass and return false.
     */
    private boolean validateContent(String content) {
        if (TextUtils.isEmpty(content)) {
            showToast("请输入您的问题~");
            return true;
        } else if (content.length() < 5) {
            showToast("字数有点少哦~");
            return true;
        } else if (content.length() > 100) {
            showToast("最多输入100字哦~");
            return true;
        }
        return false;
    }

    public BaseProduct getProduct() {
        return ((PublishQDataSource) getDataProvider()).getProduct();
    }

    public void openQaList() {
        if (getActivity() != null) {
            // Finishes this page after starting the list, so pressing back does not bring the form
            // back.
            QAListActivity.start(getActivity(), ((PublishQDataSource) getDataProvider()).getProduct().getProduct_id());
            getActivity().finish();
        }
    }

    public void openProductDetail() {
        // Unlike submitQuestion and openQaList, this checks for a missing product and does nothing
        // in that case.
        if(getActivity()!=null && getDataProvider()!=null && ((PublishQDataSource) getDataProvider()).getProduct()!=null){
            ProductDetailActivity.launch(
                    getActivity(),
                    ((PublishQDataSource) getDataProvider()).getProduct().getProduct_id(),
                    ((PublishQDataSource) getDataProvider()).getProduct().getShop_id(),
                    "",
                    89,
                    "",
                    false,
                    "");
        }
    }

}
