/*
 * Loads and holds the rows of one question's answer page and runs the page's write requests.
 * checkParams reads the product and question ids from the launch bundle. The list request signs
 * the query, and storeData flattens the response into dataList as a header, the answers or an
 * empty placeholder, caching the product along the way. submitAnswer, likeAnswer and
 * cancelLikeAnswer send signed requests and report through getView(), an AnswerDetailView; the
 * like calls also update the cached rows in place. loadData fetches full product details through a
 * lazily built ProductDetailPresenter so the item can be added to the cart.
 */
package com.calravo.purchase.qa.detail;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.calravo.core.exception.NetWorkError;
import com.calravo.core.recycler.ViewTypeProvider;
import com.calravo.purchase.account.AccountHelper;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.microshop.productdetailnew.ProductDetailCallback;
import com.calravo.purchase.microshop.productdetailnew.ProductDetailPresenter;
import com.calravo.purchase.qa.api.ErrorToaster;
import com.calravo.purchase.qa.api.QaApi;
import com.calravo.purchase.qa.api.SignedParamsBuilder;
import com.calravo.purchase.qa.base.data.ListDataProvider;
import com.calravo.purchase.qa.domain.BaseProduct;
import com.calravo.purchase.qa.domain.common.BlankResponse;
import com.calravo.purchase.qa.domain.detail.AnswerDetailData;
import com.calravo.purchase.qa.domain.detail.AnswerDetailResponse;
import com.calravo.purchase.qa.domain.detail.AnswerItemModel;
import com.calravo.purchase.qa.domain.detail.AnswerListHeaderModel;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;

public class AnswerDetailModel extends ListDataProvider<AnswerDetailResponse, AnswerDetailView, ViewTypeProvider, QaApi> {

    /**
     * Both ids come from checkParams and are also read by the presenter to build the list query.
     */
    private String productId;

    private String questionId;

    /**
     * Cached from the latest response that carries a product. While it is null, submitAnswer omits
     * shop_id and the presenter treats the item as on sale.
     */
    private BaseProduct product;

    private ProductDetailPresenter productLoader;

    public String getProductId() {
        return productId;
    }

    public String getQuestionId() {
        return questionId;
    }

    @Override
    public boolean checkParams(Bundle bundle) {
        super.checkParams(bundle);
        productId = bundle.getString("key_product_id");
        questionId = bundle.getString("key_question_id");
        // Returns true when either id is missing or empty, for example when the bundle has a
        // product id but no question id.
        return TextUtils.isEmpty(productId) || TextUtils.isEmpty(questionId);
    }

    @Override
    protected void storeData(AnswerDetailResponse result) {
        AnswerDetailData data = result.getData();
        // A response without data adds nothing to the list.
        if (data != null) {
            if (data.getProduct() != null) {
                product = data.getProduct();
                AnswerListHeaderModel answerListHeaderModel = new AnswerListHeaderModel();
                answerListHeaderModel.setProduct(data.getProduct());
                answerListHeaderModel.setQuestion_content(data.getQuestion_content());
                answerListHeaderModel.setViewType(AnswerListHeaderDelegate.class.getName());
                // The header goes first, so when there is a product the answers start at index 1.
                // The positions passed to likeAnswer and cancelLikeAnswer must count the header.
                dataList.add(answerListHeaderModel);
            }
            // Forwards the answer-allowed flag; AnswerDetailPresenter passes it on to the page's
            // setLoadMoreEnabled.
            getView().setRefreshing(data.isAnswer_allowed());
            if (!CommonUtils.isListEmpty(data.getAnswer_list())) {
                for (AnswerItemModel answerItemModel : data.getAnswer_list()) {
                    // Null entries are skipped, so a list of three answers with one null adds two
                    // rows.
                    if (answerItemModel != null) {
                        answerItemModel.setViewType(AnswerItemDelegate.class.getName());
                        dataList.add(answerItemModel);
                    }
                }
            } else {
                // In AnswerDetailPresenter this clears its answerAllowed flag, which later decides
                // how the last-page status view is set.
                getView().showNoMoreData();
                //回答为空时添加空视图
                dataList.add(new ViewTypeProvider() {
                    @Override
                    public String getViewType() {
                        return EmptyViewDelegate.class.getName();
                    }
                });

            }
        }
    }

    @Override
    protected Observable<AnswerDetailResponse> createObservable(Map<String, String> params) {
        // The parameters are passed twice: once through SignedParamsBuilder and once as they are.
        return getData().getAnswerDetail(SignedParamsBuilder.buildParams(params), params);
    }

    @Override
    public Class<QaApi> getServiceClass() {
        return QaApi.class;
    }

    public void submitAnswer(String content) {
        Map<String, String> params = new HashMap<>();

        // The auth token comes from the current login; the presenter calls this only after a login
        // check.
        params.put("tk", AccountHelper.getAuthToken(getContext()));
        params.put("project", "2");
        if (product != null) {
            // Sent only when a product has been cached from the list response.
            params.put("shop_id", product.getShop_id());
        }
        params.put("question_id", questionId);
        params.put("product_id", productId);
        params.put("content", content);

        Observable<BlankResponse> observable = getData().addAnswer(SignedParamsBuilder.buildParams(params), params);

        // onStart and onCompleted call showLoading and hideLoading on the view. onError hides
        // loading too, then shows an error toast when the context is an Activity.
        execute(observable, new Subscriber<BlankResponse>() {
            @Override
            public void onNext(BlankResponse blankResponse) {
                handleResponse(blankResponse);
            }

            @Override
            public void onStart() {
                super.onStart();
                getView().showLoading();
            }

            @Override
            public void onCompleted() {
                getView().hideLoading();
            }

            /**
             * 接口调用出错回调
             * 统一处理错误信息
             */
            @Override
            public void onError(Throwable e) {
                getView().hideLoading();
                if (getContext() instanceof Activity) {
                    ErrorToaster.showErrorToast((Activity) getContext(), e);
                }
            }

            public void handleResponse(BlankResponse response) {
                if (response != null) {
                    if (response.isSuccess()) {
                        // Success goes to onAnswerSubmitted, which thanks the user, clears the
                        // input and reloads the list.
                        getView().onAnswerSubmitted();
                    } else {
                        getView().onError(response.getBid(), response.getStatus(), response.getMessage());
                    }
                } else {
                    // A null response counts as a failure and is reported with a fixed message.
                    getView().showMessage("发布失败");
                }
            }
        });
    }


    /**
     * position is an index into dataList and must point at an AnswerItemModel, or the cast in the
     * success branch fails.
     */
    public void likeAnswer(final int position, String answerId) {
        Map<String, String> parammap = new HashMap<String, String>();
        parammap.put("tk", AccountHelper.getAuthToken(getContext()));
        parammap.put("project", "2");
        parammap.put("answer_id", answerId);
        Observable<BlankResponse> observable = getData().addLike(SignedParamsBuilder.buildParams(parammap), parammap);

        execute(observable, new Subscriber<BlankResponse>() {
            @Override
            public void onNext(BlankResponse blankResponse) {
                handleResponse(blankResponse);
            }

            @Override
            public void onStart() {
                super.onStart();
                getView().showLoading();
            }

            @Override
            public void onCompleted() {
                getView().hideLoading();
            }

            /**
             * 接口调用出错回调
             * 统一处理错误信息
             */
            @Override
            public void onError(Throwable e) {
                getView().hideLoading();
                if (getContext() instanceof Activity) {
                    ErrorToaster.showErrorToast((Activity) getContext(), e);
                }
            }

            public void handleResponse(BlankResponse response) {
                if (response != null) {
                    if (response.isSuccess()) {
                        // Updates the cached row in place, so a count of 5 becomes 6. showLoading
                        // then runs, which in AnswerDetailPresenter toasts success and pushes
                        // dataList back to the page.
                        AnswerItemModel answerItemModel = (AnswerItemModel) dataList.get(position);
                        answerItemModel.setLike_count(answerItemModel.getLike_count() + 1);
                        answerItemModel.setLiked(true);
                        getView().showLoading();
                    } else {
                        getView().onError(response.getBid(), response.getStatus(), response.getMessage());
                    }
                } else {
                    // A null response is reported as a like failure.
                    getView().showErrorToast("点赞失败");
                }
            }
        });
    }


    public void cancelLikeAnswer(final int position, String answerId) {
        // Without a login no request is sent. The row is changed locally only, so 5 likes become
        // 4, and hideLoading pushes the list to the page.
        if (!AccountHelper.isLoggedIn(getContext())) {
            AnswerItemModel answerItemModel = (AnswerItemModel) dataList.get(position);
            answerItemModel.setLike_count(answerItemModel.getLike_count() - 1);
            answerItemModel.setLiked(false);
            getView().hideLoading();
            return;
        }
        Map<String, String> parammap = new HashMap<String, String>();
        parammap.put("tk", AccountHelper.getAuthToken(getContext()));
        parammap.put("project", "2");
        parammap.put("answer_id", answerId);
        Observable<BlankResponse> observable = getData().deleteLike(SignedParamsBuilder.buildParams(parammap), parammap);

        execute(observable, new Subscriber<BlankResponse>() {
            @Override
            public void onNext(BlankResponse blankResponse) {
                handleResponse(blankResponse);
            }

            @Override
            public void onStart() {
                super.onStart();
                getView().showLoading();
            }

            @Override
            public void onCompleted() {
                getView().hideLoading();
            }

            /**
             * 接口调用出错回调
             * 统一处理错误信息
             */
            @Override
            public void onError(Throwable e) {
                getView().hideLoading();
                if (getContext() instanceof Activity) {
                    ErrorToaster.showErrorToast((Activity) getContext(), e);
                }
            }

            public void handleResponse(BlankResponse response) {
                if (response != null) {
                    if (response.isSuccess()) {
                        // Mirrors the like path: the count drops by one, liked is cleared, and
                        // hideLoading refreshes the page's list in AnswerDetailPresenter.
                        AnswerItemModel answerItemModel = (AnswerItemModel) dataList.get(position);
                        answerItemModel.setLike_count(answerItemModel.getLike_count() - 1);
                        answerItemModel.setLiked(false);
                        getView().hideLoading();
                    } else {
                        getView().onError(response.getBid(), response.getStatus(), response.getMessage());
                    }
                } else {
                    getView().showErrorToast("取消点赞失败");
                }
            }
        });
    }

    public void loadData() {
        getView().showLoading();
        // 加载商品详情数据
        getProductLoader().setProductId(productId);
        getProductLoader().loadProductDetail();
    }

    public ProductDetailPresenter getProductLoader() {
        // Created on first use and reused afterwards. Only the load-success and load-error
        // callbacks do anything; the rest are empty.
        if (productLoader == null) {
            productLoader = new ProductDetailPresenter(new ProductDetailCallback() {

                @Override
                public void onDataLoaded() {
                    // Both callbacks are skipped once the page reports its UI dead, so a result
                    // that arrives after the page has closed does nothing.
                    if (!getView().isUiDead()) {
                        // In AnswerDetailPresenter this opens the SKU selector with the loaded
                        // product, or toasts a cart failure.
                        getView().showEmptyState();
                    }
                }

                @Override
                public void onLoadError(NetWorkError error) {
                    if (!getView().isUiDead()) {
                        getView().showErrorState();
                    }
                }

                @Override
                public void showToast(int resId) {

                }

                @Override
                public void finishPage() {

                }

                @Override
                public void showMessage(String message) {

                }

                @Override
                public void onJoinCartError(int type) {

                }

                @Override
                public void showStatusError(int errorCode) {

                }

                @Override
                public void onDataEmpty() {

                }

                @Override
                public void hideLoading() {

                }

                @Override
                public void onOrderLink(int url) {

                }

                @Override
                public void setCollected(boolean isCollect) {

                }

                @Override
                public void setFavorite(boolean isFavourite) {

                }
            });
        }
        return productLoader;
    }

    public BaseProduct getProduct() {
        return product;
    }

}
