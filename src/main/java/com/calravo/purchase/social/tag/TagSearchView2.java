/*
 * Contract the tag search presenter uses to push recommended tags, suggested tags or order product
 * rows to its screen. isViewFinishing lets the presenter drop late network callbacks.
 */
package com.calravo.purchase.social.tag;

import com.calravo.core.page.RefreshablePage;
import com.calravo.purchase.microshop.orderlist.viewbean.ProductRow;
import com.calravo.purchase.social.bean.FeedTagModel;

import java.util.ArrayList;
import java.util.List;

public interface TagSearchView2 extends RefreshablePage {

    void showRecommendTags(List<FeedTagModel> tagModelList);

    void showSearchTags(List<FeedTagModel> tagModelList);

    void showOrderList(ArrayList<ProductRow> filterItems);

    boolean isViewFinishing();

}
