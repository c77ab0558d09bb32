/*
 * Drives the tag search screen, sending results to a TagSearchView2. search() routes by tag type:
 * order-list searches go to searchOrderList, and all others go to a remote tag request. For tag
 * requests, an empty keyword fetches recommended tags. A non-empty keyword fetches suggestions,
 * and an "add tag" entry for the keyword itself is put first. For order searches, the first
 * successful load caches the product rows, and later searches filter that cache locally by title.
 * The shared flag hasRecommendData records that content is on screen; while it is set, loading,
 * empty and error states are not drawn over it.
 */
package com.calravo.purchase.social.tag;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.calravo.core.exception.ErrorDispatcher;
import com.calravo.core.exception.NetWorkError;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.string.StringUtils;
import com.calravo.purchase.R;
import com.calravo.purchase.app.base.BaseLoadingPage;
import com.calravo.purchase.app.http.ApiUrls;
import com.calravo.purchase.app.http.HttpCallback;
import com.calravo.purchase.app.http.HttpHelper;
import com.calravo.purchase.app.http.error.ErrorViewHandler;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.microshop.api.MicroshopRequestBuilder;
import com.calravo.purchase.microshop.bean.OrderListResponse;
import com.calravo.purchase.microshop.model.OrderModel;
import com.calravo.purchase.microshop.orderlist.viewbean.ProductRow;
import com.calravo.purchase.microshop.viewbean.base.BaseViewBean;
import com.calravo.purchase.microshop.viewbean.base.ViewBeanType;
import com.calravo.purchase.social.bean.FeedTagModel;
import com.calravo.purchase.social.common.SocialParams;
import com.calravo.purchase.social.photoprocess.model.TagRecommendResponse;

import java.util.ArrayList;
import java.util.List;

public class TagSearchPresenter extends BaseLoadingPage<TagSearchView2> {
     /**
      * Last keyword and tag type passed to search(), kept so the refresh button can repeat the
      * same query.
      */
     String keyword;
     /**
      * True once content has been shown. Tag responses set it from hasData(), and a non-empty
      * order load sets it to true. It suppresses the loading, empty and error states, and for
      * order searches it selects local filtering instead of a reload.
      */
     boolean hasRecommendData;
     String searchType;

    /**
     * Product rows from the last successful order load; filterOrderItems reads them without a new
     * request.
     */
    ArrayList<ProductRow> orderItems;

    public TagSearchPresenter(boolean autoTrack) {
        super(autoTrack);
    }

    /**
     * <p>1. tagType不同，查询不同的链接.</p>
     * <p>2. 查询对应的url.</p>
     *
     * @param keyword 关键词
     * @param tagType 标签类型
     */
    public void search(String keyword, String tagType) {
        this.keyword = keyword;
        this.searchType = tagType;
        // Comparing on the constant means a null tagType falls through to the tag request.
        if (TagSearchActivity.ORDERLIST_TAG_TYPE.equals(tagType)) {
            searchOrderList(keyword);
        } else {
            requestTags(keyword, tagType);
        }
    }

    public void requestTags(final String keyword, String tagType) {
        // The spinner only appears when nothing is displayed, so a new keyword typed over existing
        // results leaves them visible while the request runs.
        if (!hasRecommendData) {
            showLoading();
        }
        String url = buildTagUrl(keyword);
        String query = SocialParams.buildSearchQuery(keyword, tagType);
        HttpHelper.getInstance().postForm(url, query, TagRecommendResponse.class, new HttpCallback<TagRecommendResponse>() {
            @Override
            public void onResponse(TagRecommendResponse response) {
                // The screen may have closed or be finishing by the time the callback arrives; any
                // later view call would then go to a dead page.
                if (isViewUnavailable()) {
                    return;
                }
                handleTagResponse(response, keyword);
            }

            @Override
            public void onErrorResponse(NetWorkError netWorkError) {
                handleError(netWorkError);
            }
        });
    }

    private void showLoading() {
        if (emptyView != null) {
            emptyView.showLoading();
        }
    }

    @NonNull
    private String buildTagUrl(String keyword) {
        String url;
        // TextUtils.isEmpty is true for both null and "", so either of them asks for
        // recommendations rather than suggestions.
        if (TextUtils.isEmpty(keyword)) {
            url = SocialParams.getFeedUrl("tag/recommend");
        } else {
            url = SocialParams.getFeedUrl("tag/suggest");
        }
        return url;
    }

    private void handleTagResponse(TagRecommendResponse tagResponse, String keyword) {
        // A null or unsuccessful response falls back to the empty state, and only when no earlier
        // content is on screen.
        if (tagResponse == null || !tagResponse.isRequestSuccess()) {
            hideLoading();
        } else {
            // Updated before dispatching, so a response without data re-enables empty and error
            // states for the next failure.
            hasRecommendData = tagResponse.hasData();
            dispatchTags(tagResponse, keyword);
        }
    }

    /**
     * 根据keyword修正tagList. <br/>
     * <p>
     * 如果是空关键字，则显示推荐列表. 否则就显示查询到的关键词列表. <br/>
     * 需要在查询到的关键词列表前面加上“添加标签: %s”，%s为查询关键词.
     * </p>
     *
     * @param keyword     关键词
     */
    private void dispatchTags(TagRecommendResponse tagResponse, String keyword) {
        // A missing data object or tag list becomes a new empty list, so both branches below
        // always have a non-null list to hand over.
        ArrayList<FeedTagModel> tagList = tagResponse.getData() != null && tagResponse.getData().getTagList() != null
                ? tagResponse.getData().getTagList() : new ArrayList<FeedTagModel>();
        // Only one of the two lists is given data; the other call receives null.
        if (StringUtils.isEmpty(keyword)) {
            getView().showRecommendTags(tagList);
            getView().showSearchTags(null);
        } else {
            getView().showRecommendTags(null);
            getView().showSearchTags(prependShopName(tagList, keyword));
        }
    }

    private ArrayList<FeedTagModel> prependShopName(ArrayList<FeedTagModel> orignTagList, String keyword) {
        // For keyword "red", the entry title is "添加标签:  red" and its name is "red". Its SHOP_NAME
        // type is what TagSelectorActivity fills into its product name field.
        String shopNameTitle = "添加标签:  " + keyword; // 中间的空格是2个半角(1个全角)的空格.
        FeedTagModel shopNameTag = new FeedTagModel("SHOP_NAME", keyword, shopNameTitle, "");
        // Inserts at index 0 of the list taken from the response, so the keyword entry always
        // comes before the server suggestions.
        orignTagList.add(0, shopNameTag);
        return orignTagList;
    }

    /**
     * Used when the order list comes back empty; it swaps in the order-specific empty layout
     * before showing it.
     */
    private void showEmptyView() {
        if (!hasRecommendData) {
            if (emptyView != null) {
                emptyView.setEmptyView(R.layout.orderlist_empty_view);
                emptyView.showEmpty();
            }
        }
    }

    /**
     * Replaces the loading spinner with the empty state, but only if the page is alive and nothing
     * was shown before.
     */
    private void hideLoading() {
        if (!isViewUnavailable() && !hasRecommendData) {
            if(emptyView != null) {
                emptyView.showEmpty();
            }
        }
    }

    private void handleError(NetWorkError netWorkError) {
        // Errors are only rendered into the empty view; with content already on screen the failure
        // is silently dropped.
        if (!isViewUnavailable() && !hasRecommendData && emptyView != null) {
            ErrorViewHandler handler = new ErrorViewHandler(getActivity(), emptyView);
            ErrorDispatcher.dispatch(handler, netWorkError);
        }
    }

    @Override
    public void onRefreshButtonClick(View v) {
        search(keyword, searchType);
    }

    private void searchOrderList(String keyword) {
        // After one successful load, every order search, including an empty keyword, is answered
        // from the cache.
        if (hasRecommendData) {
            filterOrderItems(keyword);
        } else {
            loadOrderList();
        }
    }

    public void loadOrderList() {
        if (!hasRecommendData) {
            showLoading();
        }
        String param = MicroshopRequestBuilder.viewAllOrders(0, 1, 50);
        String orderUrl = ApiUrls.translateUrl("view_order_all");

        HttpHelper.getInstance().postForm(orderUrl, param, OrderListResponse.class, new HttpCallback<OrderListResponse>() {
            @Override
            public void onResponse(OrderListResponse response) {
                // Treated as a failure only when the status is non-zero and there is no data. A
                // non-zero status that still carries data goes on to be displayed. Status -1 is
                // logged and the other statuses are not.
                if (response.getStatus() != 0 && response.getData() == null) {
                    if (response.getStatus() == -1) {
                        Logger.w("order", "status2;" + response.getStatus());
                    } else if (response.getStatus() == 1) {
                    } else if (response.getStatus() == 2) {
                    }
                    hideLoading();
                    return;
                } else {
                    if (isViewUnavailable()) {
                        return;
                    }
                    if (CommonUtils.isListEmpty(response.getData().getOrder_list())) {
                        showEmptyView();
                        return;
                    }
                    // Set before rendering, so the next search() call takes the local filter path.
                    hasRecommendData = true;
                    orderItems = toOrderItems(response.getData().getOrder_list());
                    showOrderItems(orderItems);
                }
            }

            @Override
            public void onErrorResponse(NetWorkError netWorkError) {
                handleError(netWorkError);
            }
        });

    }



    private boolean isViewUnavailable() {
        // Both the page being absent and the page finishing count as unavailable.
        return getView() == null || getView().isViewFinishing();
    }

    /**
     * 从原有ProductRow列表中过滤出符合关键字的部分.
     */
    private void filterOrderItems(String keyword) {
        // An empty keyword restores the full cached list.
        if (StringUtils.isEmpty(keyword)) {
            showOrderItems(orderItems);
        } else {
            ArrayList<ProductRow> filterItems = new ArrayList<>();
            for (ProductRow productRow : orderItems) {
                // String.contains is case-sensitive, so keyword "red" does not match the title
                // "Red Shoes".
                if (productRow.getProduct().getProduct_title().contains(keyword)) {
                    filterItems.add(productRow);
                }
            }
            showOrderItems(filterItems);
        }
    }

    private void showOrderItems(ArrayList<ProductRow> filterItems) {
        getView().showOrderList(filterItems);
    }

    private ArrayList<ProductRow> toOrderItems(ArrayList<OrderModel> orders) {
        ArrayList<ProductRow> productRows = new ArrayList<>();
        // buildRows turns orders into rows of view beans. Only the beans typed PRODUCT are kept,
        // flattened in row order and cast to ProductRow.
        List<List<BaseViewBean>> orderRows = ProductRow.buildRows(orders);
        for (List<BaseViewBean> orderRowList : orderRows) {
            for (BaseViewBean viewBean : orderRowList) {
                if (ViewBeanType.Entity.PRODUCT.equals(viewBean.getViewBeanType().getType())) {
                    productRows.add((ProductRow) viewBean);
                }
            }
        }
        return productRows;
    }
}
