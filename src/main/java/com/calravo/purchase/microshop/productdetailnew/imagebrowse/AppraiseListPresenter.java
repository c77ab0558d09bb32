/*
 * Pages through the "rate_list" endpoint for one product, shop and tag. It adds each returned
 * appraisal to appraises and hands the whole list to the view after each successful response.
 * Every request reads productId, shopId, tagId and formCommentType, so callers set them, along
 * with commentCount, before the first request. requestFirstPage starts a refresh and
 * requestNextPage appends, doing nothing while loading is set. Responses advance currentPage,
 * update totalPages and switch the footer state.
 */
package com.calravo.purchase.microshop.productdetailnew.imagebrowse;

import com.calravo.core.exception.NetWorkError;
import com.calravo.core.page.RefreshablePage;
import com.calravo.purchase.app.base.FooterLoadingPage;
import com.calravo.purchase.app.http.ApiUrls;
import com.calravo.purchase.app.model.ProductCommentTag;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.microshop.api.MicroshopRequestBuilder;
import com.calravo.purchase.microshop.bean.response.Appraise;
import com.calravo.purchase.microshop.bean.response.AppraiseCount;
import com.calravo.purchase.microshop.bean.response.AppraiseMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 晒单管理Presenter
 * 
 */
public class AppraiseListPresenter extends FooterLoadingPage<AppraiseListPresenter.AppraiseView, AppraiseMode> {
    private AppraiseView view;

    private String productId;

    private String shopId;

    /**
     * The next page to request, one-based. It advances only when a response carries data, so a
     * failed request leaves it in place for a retry.
     */
    private int currentPage = 1;

    /**
     * Starts at 1 so that hasMorePages is true before any response arrives.
     */
    private int totalPages = 1;

    private boolean loading = false;

    /**
     * Tags are pushed to the view once, on the first response whose tag list is non-empty.
     */
    private boolean tagsLoaded = false;

    private int tagId;

    private int formCommentType;

    private ArrayList<Appraise> appraises = new ArrayList<Appraise>();

    /**
     * True for a response to requestFirstPage. It makes onRequestSuccess clear the accumulated
     * list first and tells the view to treat the list as a refresh.
     */
    private boolean refreshing;

    private AppraiseCount commentCount;

    public AppraiseListPresenter(boolean trackEnabled, AppraiseView view) {
        super(trackEnabled);
        this.view = view;
    }

    public void resetPaging() {
        currentPage = 1;
        totalPages = 1;
        loading = false;
        appraises.clear();
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    public void setFormCommentType(int formCommentType) {
        this.formCommentType = formCommentType;
    }

    public void setCommentCount(AppraiseCount commentCount) {
        this.commentCount = commentCount;
    }

    /**
     * Requests whatever currentPage holds, which is page 1 only on a new presenter or after
     * resetPaging.
     */
    public void requestFirstPage() {
        refreshing = true;
        loading = true;
        // Type 16 uses the page's own showProgress instead of the view's loading indicator. Both
        // response handlers follow the same split when hiding it.
        if (formCommentType == 16) {
            showProgress();
        } else {
            view.showLoading();
        }
        requestData(ApiUrls.translateUrl("rate_list"),
                MicroshopRequestBuilder.rateList(productId, currentPage, shopId, tagId),
                AppraiseMode.class);
    }

    public void requestNextPage() {
        if (!loading) {
            refreshing = false;
            if (hasMorePages()) {
                setPageState(true, false);
                loading = true;
                requestData(ApiUrls.translateUrl("rate_list"),
                        MicroshopRequestBuilder.rateList(productId, currentPage, shopId, tagId),
                        AppraiseMode.class);
            }
        }
    }

    /**
     * For example, with total_page 3, after pages 1, 2 and 3 succeed currentPage is 4, so 4 <= 3
     * fails and the last page has been reached.
     */
    public boolean hasMorePages() {
        return currentPage <= totalPages;
    }

    @Override
    protected void onLoadStart() {
    }

    @Override
    public void onRequestSuccess(AppraiseMode result) {
        if (view.isActive()) {
            if (formCommentType == 16) {
                dismissLoading();
            } else {
                view.hideLoading();
            }
            loading = false;
            if (result != null) {
                AppraiseMode.AppraiseData data = result.getData();
                if (data != null) {
                    totalPages = data.getTotal_page();
                    currentPage++;
                    if (refreshing) {
                        // 剔除第一页数据以外的所有数据
                        appraises.clear();
                    }

                    if (!tagsLoaded) { // 首次加载成功后将标签也显示出来
                        if (!CommonUtils.isListEmpty(data.getTags())) {
                            view.showTags(data.getTags());
                            tagsLoaded = true;
                        }
                    }

                    if (data.getList() != null && data.getList().size() > 0) {
                        appraises.addAll(data.getList());
                    }

                    view.showAppraises(appraises, refreshing);

                    // On the last page, the comment count's tip, when one is set, becomes the
                    // footer text before the end state is applied.
                    if (hasMorePages()) {
                        setPageState(true, false);
                    } else {
                        if (commentCount != null) {
                            setLastPageText(commentCount.getComment_tip());
                        }

                        setPageState(false, true);
                    }
                    loading = false;
                }
            }
        }
    }

    @Override
    public void onRequestError(NetWorkError error) {
        if (view.isActive()) {
            if (formCommentType == 16) {
                dismissLoading();
            } else {
                view.hideLoading();
            }
            loading = false;
        }
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public interface AppraiseView extends RefreshablePage {
        void showTags(List<ProductCommentTag> tags);

        void showAppraises(ArrayList<Appraise> list, boolean refresh);

        boolean isActive();

        void showLoading();

        void hideLoading();
    }


}
