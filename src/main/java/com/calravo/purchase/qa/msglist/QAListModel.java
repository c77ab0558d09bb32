/*
 * Loads the question list for one product and turns each response into rows: an optional product
 * header followed by the questions, each tagged with the class name of the binder that renders it.
 * It also owns a lazily built ProductDetailPresenter used for the add-to-cart flow. loadData shows
 * loading and fetches the product detail, and the callback reports success or failure through the
 * QAListView interface that QAListPresenter implements. The product id comes from the bundle in
 * checkParams and is sent in the presenter's query map.
 */
package com.calravo.purchase.qa.msglist;

import android.os.Bundle;
import android.text.TextUtils;

import com.calravo.core.exception.NetWorkError;
import com.calravo.core.recycler.ViewTypeProvider;
import com.calravo.purchase.microshop.productdetailnew.ProductDetailCallback;
import com.calravo.purchase.microshop.productdetailnew.ProductDetailPresenter;
import com.calravo.purchase.qa.api.QaApi;
import com.calravo.purchase.qa.api.SignedParamsBuilder;
import com.calravo.purchase.qa.base.data.ListDataProvider;
import com.calravo.purchase.qa.domain.BaseProduct;
import com.calravo.purchase.qa.domain.QAItemModel;
import com.calravo.purchase.qa.domain.msglist.QAListData;
import com.calravo.purchase.qa.domain.msglist.QAListResponse;
import com.calravo.purchase.qa.domain.msglist.QAProductItem;

import java.util.List;
import java.util.Map;

import rx.Observable;

public class QAListModel extends ListDataProvider<QAListResponse, QAListView, ViewTypeProvider, QaApi> {

    /**
     * Read from the bundle in checkParams; a missing or empty id makes checkParams return true.
     */
    private String productId;
    /**
     * Holds the last non-null product from a response; a later response without one leaves the
     * earlier value in place.
     */
    private BaseProduct product;

    public String getProductId() {
        return productId;
    }

    public BaseProduct getProduct() {
        return product;
    }

    @Override
    public boolean checkParams(Bundle bundle) {
        super.checkParams(bundle);
        productId = bundle.getString("key_product_id");
        return TextUtils.isEmpty(productId);
    }

    @Override
    protected void storeData(QAListResponse response) {
        QAListData data = response.getData();
        //商品数据
        if (data.getProduct() != null) {
            product = data.getProduct();
            QAProductItem item = new QAProductItem();
            item.setProduct(data.getProduct());
            item.setViewType(QAProductBinder.class.getName());
            dataList.add(item);
        }

        //提问/回答数据
        List<QAItemModel> question_list = data.getQuestion_list();
        if (question_list != null) {
            for (QAItemModel model : question_list) {
                if (model != null) {
                    // Each question gets the stored product, so QAItemBinder can open the detail
                    // with its product id. Null entries are not tagged, but addAll still adds
                    // them.
                    model.setProduct(product);
                    // The view type is the binder's class name, which links each row to
                    // QAProductBinder or QAItemBinder.
                    model.setViewType(QAItemBinder.class.getName());
                }
            }
            dataList.addAll(question_list);
        }
    }

    @Override
    protected Observable<QAListResponse> createObservable(Map<String, String> map) {
        // Follows the same request pattern as MineQModel: the signed params plus the raw map.
        return getData().getQuestionList(SignedParamsBuilder.buildParams(map), map);
    }

    @Override
    public Class<QaApi> getServiceClass() {
        return QaApi.class;
    }

    /**
     * 获取商品数据
     */
    public void loadData() {
        // Loading is shown before the fetch. The callbacks do not hide it themselves;
        // QAListPresenter's onAddToCartSuccess and onAddToCartFailed each call dismissLoading.
        getView().showLoading();

        // The id is set on every call, so the fetch always uses the current productId.
        getProductPresenter().setProductId(productId);
        getProductPresenter().loadProductDetail();
    }

    private ProductDetailPresenter productPresenter;

    /**
     * Created on first use and reused afterwards. Only onDataLoaded and onLoadError act, and both
     * first check that the UI is not dead.
     */
    public ProductDetailPresenter getProductPresenter() {
        if (productPresenter == null) {
            productPresenter = new ProductDetailPresenter(new ProductDetailCallback() {

                @Override
                public void setCollected(boolean isCollected) {

                }

                @Override
                public void onDataEmpty() {
                }

                @Override
                public void onDataLoaded() {
                    if (!getView().isUiDead()) {
                        getView().onAddToCartSuccess();
                    }
                }

                @Override
                public void showToast(int textId) {

                }

                @Override
                public void finishPage() {

                }

                @Override
                public void setFavorite(boolean isCollected) {

                }

                @Override
                public void onLoadError(NetWorkError networkError) {
                    if (!getView().isUiDead()) {
                        getView().onAddToCartFailed();
                    }
                }

                @Override
                public void showStatusError(int errorState) {
                }

                @Override
                public void onOrderLink(int orderStatus) {
                }

                @Override
                public void onJoinCartError(int error) {
                }

                @Override
                public void hideLoading() {

                }

                @Override
                public void showMessage(String message) {

                }

            });
        }
        return productPresenter;
    }
}
