/*
 * Connects the answer page with AnswerDetailModel, and also serves as the model's
 * AnswerDetailView, turning the model's callbacks into toasts and page updates. It builds the list
 * query from the model's ids and gates answer submission on login and non-empty text. It forwards
 * like, unlike and add-to-cart requests to the model, and opens the product page or the SKU
 * selector. Its own answerAllowed flag is cleared when a response has no answers and reset after a
 * submission, and it decides how onLastPage sets the status view.
 */
package com.calravo.purchase.qa.detail;

import com.calravo.purchase.qa.base.view.QaListView;
import com.calravo.purchase.qa.domain.detail.AnswerDetailResponse;
import android.text.TextUtils;

import com.calravo.purchase.account.AccountHelper;
import com.calravo.purchase.account.LoginNavigator;
import com.calravo.purchase.microshop.bean.response.MsProduct;
import com.calravo.purchase.microshop.productdetailnew.activity.ProductDetailActivity;
import com.calravo.purchase.microshop.sku.SkuFragment;
import com.calravo.purchase.qa.api.ErrorCallback;
import com.calravo.purchase.qa.api.ToastErrorHandler;
import com.calravo.purchase.qa.base.data.DataProvider;
import com.calravo.purchase.qa.base.presenter.BasePresenter;

import java.util.HashMap;
import java.util.Map;

public class AnswerDetailPresenter extends BasePresenter<QaListView, DataProvider, AnswerDetailResponse> implements AnswerDetailView {

    /**
     * Separate from the page's answerAllowed; starts true.
     */
    private boolean answerAllowed = true;

    public AnswerDetailPresenter(boolean lazyMode) {
        super(lazyMode);
    }

    @Override
    protected DataProvider createDataProvider() {
        return createDetailModel();
    }

    protected AnswerDetailModel createDetailModel() {
        return new AnswerDetailModel();
    }

    /**
     * Reads the ids that the model took from the launch bundle.
     */
    @Override
    public Map<String, String> createQueryParams() {
        Map<String, String> params = new HashMap<>();
        params.put("project", "2");
        params.put("product_id", ((AnswerDetailModel) getDataProvider()).getProductId());
        params.put("question_id", ((AnswerDetailModel) getDataProvider()).getQuestionId());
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

    /**
     * 打开商品详情页
     */
    public void openProductDetail() {
        // Needs a cached product because its shop id is passed on, so before the first response
        // this does nothing.
        if (getActivity() == null || getDataProvider() == null || ((AnswerDetailModel) getDataProvider()).getProduct() == null) {
            return;
        }
        ProductDetailActivity.launch(getActivity(), ((AnswerDetailModel) getDataProvider()).getProductId(),
                ((AnswerDetailModel) getDataProvider()).getProduct().getShop_id(), "", 89,
                "", false,"");

    }

    /**
     * 提交回答内容，未登录时跳转登录
     */
    public void submitAnswer(String content) {
        // A user who is not logged in is sent to login, and the text is not submitted.
        if (!AccountHelper.isLoggedIn(getActivity())) {
            LoginNavigator.startLogin(getActivity());
            return;
        }
        // validateContent returns true for empty text, so only non-empty text is sent and "" gets
        // a prompt toast instead; a string of spaces passes this check.
        if (!validateContent(content)) {
            ((AnswerDetailModel) getDataProvider()).submitAnswer(content);
        }
    }

    /**
     * 检查输入框的内容是否为空，为空时提示并返回true
     */
    private boolean validateContent(String content) {
        if (TextUtils.isEmpty(content)) {
            showToast("请输入回答");
            return true;
        }
        return false;
    }


    /**
     * 提交问题回答成功后回调方法
     */
    @Override
    public void onAnswerSubmitted() {
        // The model calls this on success; after the input is cleared, answerAllowed is reset and
        // the list is reloaded.
        showToast("感谢您的回答，么么哒~");
        ((AnswerListView) getUi()).clearAnswers();
        // 提交完毕后刷新列表
        answerAllowed = true;
        refresh();
    }


    /**
     * 提交回答失败后回调
     */
    @Override
    public void showMessage(String message) {
        showToast(message);
    }

    /**
     * 回答点赞成功后回调
     */
    @Override
    public void showLoading() {
        // The model calls this after a like succeeds, with the row already updated, so pushing its
        // dataList redraws the new count.
        showToast("点赞成功");
        ((AnswerListView) getUi()).setDataList(((AnswerDetailModel) getDataProvider()).getDataList());
    }


    /**
     * 回答点赞失败后回调
     */
    @Override
    public void showErrorToast(String message) {
        showToast(message);
    }

    /**
     * 回答取消点赞成功后回调
     */
    @Override
    public void hideLoading() {
        // Called in the same way after a like is cancelled.
        showToast("取消点赞");
        ((AnswerListView) getUi()).setDataList(((AnswerDetailModel) getDataProvider()).getDataList());
    }

    /**
     * 回答取消点赞失败后回调
     */
    @Override
    public void showSuccessToast(String message) {
        showToast(message);
    }

    /**
     * 对某问题的回答点赞
     */
    public void likeAnswer(int position, String answerId) {
        ((AnswerDetailModel) getDataProvider()).likeAnswer(position, answerId);
    }

    /**
     * 对某问题的回答取消点赞
     */
    public void cancelLikeAnswer(int position, String answerId) {
        ((AnswerDetailModel) getDataProvider()).cancelLikeAnswer(position, answerId);
    }

    /**
     * 加载商品详情，成功后弹出加入购物车的sku选择页面
     */
    public void addToCart() {
        ((AnswerDetailModel) getDataProvider()).loadData();
    }

    /**
     * 商品是否在售，无商品信息时视为在售
     */
    public boolean isProductInSell() {
        return (((AnswerDetailModel) getDataProvider()).getProduct() != null) ? ((AnswerDetailModel) getDataProvider()).getProduct().isProductInSell() : true;
    }


    /**
     * 弹出sku选择页面
     */
    public void openSkuSelector(MsProduct product, int skuFrom) {
        SkuFragment.start(getActivity(), null, product, null, 1, null, skuFrom, -1, 1);
    }

    @Override
    public void showEmptyState() {
        // Called after product details load. The loader's product must exist, or the cart attempt
        // is reported as failed.
        dismissLoading();
        if (null != getDataProvider() && ((AnswerDetailModel) getDataProvider()).getProductLoader() != null && ((AnswerDetailModel) getDataProvider()).getProductLoader().getProduct() != null) {
            openSkuSelector(((AnswerDetailModel) getDataProvider()).getProductLoader().getProduct(), 8);
        } else {
            showToast("加入购物车失败");
        }
    }

    @Override
    public void showErrorState() {
        dismissLoading();
        showToast("加入购物车失败");
    }

    @Override
    public void setRefreshing(boolean hasMore) {
        ((AnswerListView) getUi()).setLoadMoreEnabled(hasMore);
    }

    @Override
    public void showNoMoreData() {
        // Called by the model when a response has no answers.
        answerAllowed = false;
    }

    @Override
    public void onLastPage() {
        if(null != getUi() && null != ((AnswerListView) getUi()).getStatusView()){
            // With answerAllowed true the status view gets borderline true, so after a response
            // with no answers it gets false.
            if(answerAllowed) {
                ((AnswerListView) getUi()).getStatusView().setLoadingState(false, true);
            } else {
                ((AnswerListView) getUi()).getStatusView().setLoadingState(false, false);
            }
        }

    }
}
