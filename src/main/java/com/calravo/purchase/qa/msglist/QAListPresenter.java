/*
 * Presenter for the question list. It supplies product_id and a fixed project value to
 * QAListModel's request, and after each successful load it turns asking on or off depending on
 * whether the product is in sale. It exposes navigation actions that the binders and the activity
 * call. It implements QAListView to receive add-to-cart results: addToCart makes the model load
 * the product detail, then success opens the SKU dialog with that product, and failure shows a
 * toast.
 */
package com.calravo.purchase.qa.msglist;

import com.calravo.purchase.qa.base.view.QaListView;
import com.calravo.purchase.microshop.bean.response.MsProduct;
import com.calravo.purchase.microshop.productdetailnew.activity.ProductDetailActivity;
import com.calravo.purchase.microshop.sku.SkuFragment;
import com.calravo.purchase.qa.api.ErrorCallback;
import com.calravo.purchase.qa.api.ToastErrorHandler;
import com.calravo.purchase.qa.base.data.DataProvider;
import com.calravo.purchase.qa.base.presenter.BasePresenter;
import com.calravo.purchase.qa.detail.AnswerDetailActivity;
import com.calravo.purchase.qa.domain.msglist.QAListResponse;
import com.calravo.purchase.qa.publishqa.PublishQActivity;

import java.util.HashMap;
import java.util.Map;

public class QAListPresenter extends BasePresenter<QaListView, DataProvider, QAListResponse> implements QAListView {

    @Override
    protected DataProvider createDataProvider() {
        return newModel();
    }

    public QAListPresenter(boolean b) {
        super(b);
    }

    protected QAListModel newModel() {
        return new QAListModel();
    }

    @Override
    public Map<String, String> createQueryParams() {
        Map<String, String> map = new HashMap<>();
        map.put("project", "2");
        // The product id comes from the model, which checkParams fills from the bundle.
        map.put("product_id", ((QAListModel) getDataProvider()).getProductId());
        return map;
    }

    @Override
    public void onSuccess(QAListResponse response) {
        super.onSuccess(response);
        // The ask state changes only when a product has been stored; otherwise the activity's flag
        // keeps its last value.
        if (getUi() != null && getDataProvider() != null && ((QAListModel) getDataProvider()).getProduct() != null) {
            ((QAAskView) getUi()).setAskEnabled(((QAListModel) getDataProvider()).getProduct().isProductInSell());
        }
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
     * 打开问答详情页
     */
    public void openAnswerDetail(String productId, String questionId) {
        // With no activity, navigation is skipped without any message.
        if (getActivity() == null) {
            return;
        }
        AnswerDetailActivity.start(getActivity(), productId, questionId);
    }

    /**
     * 打开商品详情
     */
    public void openProductDetail() {
        if (getActivity() == null || getDataProvider() == null
                || ((QAListModel) getDataProvider()).getProduct() == null) {
            return;
        }
        // Uses the model's product id and the product's shop id; the remaining arguments are fixed
        // values.
        ProductDetailActivity.launch(getActivity(), ((QAListModel) getDataProvider()).getProductId(), ((QAListModel) getDataProvider()).getProduct().getShop_id(), "", 89, "", false, "");
    }

    /**
     * 发表提问
     */
    public void publishQuestion() {
        // Passes the model's product, which stays null until a response has carried one.
        PublishQActivity.launch(getActivity(), ((QAListModel) getDataProvider()).getProduct());
    }

    /**
     * 弹出加入购物车Dialog
     */
    public void addToCart() {
        ((QAListModel) getDataProvider()).loadData();
    }

    /**
     * 展示SkuDialog
     *
     * @param product  商品信息对象
     * @param buyState 购买标识
     */
    public void showSkuDialog(MsProduct product, int buyState) {
        // Only the product and buyState vary between calls; every other argument is fixed.
        SkuFragment.start(getActivity(), null, product, null, 1, null, buyState, -1, 1);
    }

    /**
     * 加入购物车 成功的回调
     */
    @Override
    public void onAddToCartSuccess() {
        // Dismisses the loading shown by QAListModel.loadData in both outcomes.
        dismissLoading();
        if (getDataProvider() != null && ((QAListModel) getDataProvider()).getProductPresenter() != null
                && ((QAListModel) getDataProvider()).getProductPresenter().getProduct() != null) {
            // A loaded detail with no product object falls back to the same failure toast as
            // onAddToCartFailed; otherwise the dialog opens with buyState 8.
            showSkuDialog(((QAListModel) getDataProvider()).getProductPresenter().getProduct(), 8);
        } else {
            showToast("加入购物车失败");
        }
    }

    /**
     * 加入购物车 失败 的回调
     */
    @Override
    public void onAddToCartFailed() {
        dismissLoading();//取消加载框
        showToast("加入购物车失败");
    }
}
