/*
 * Declares the operations a product detail page view offers. They cover the bottom buy bar, the
 * cart popup, scrolling, and the top bar's floating, transparent and height state. Other methods
 * show sections built from a loaded MsProduct: inspection and brand commitment, questions, shop,
 * best comment, coupons and activity, quality check. The interface extends RefreshablePage.
 * Implementations are not part of these files, so these declarations fix only names and parameter
 * types.
 */
package com.calravo.purchase.microshop.productdetailnew;

import android.view.View;
import android.widget.Button;

import com.calravo.core.page.RefreshablePage;
import com.calravo.purchase.app.model.Inspection;
import com.calravo.purchase.app.model.QualityCheck;
import com.calravo.purchase.microshop.bean.BrandCommitment;
import com.calravo.purchase.microshop.bean.ProductDetailActivityInfo;
import com.calravo.purchase.microshop.bean.TempleCoupon;
import com.calravo.purchase.microshop.bean.response.MsProduct;
import com.calravo.purchase.microshop.productdetailnew.view.ProductDetailBottomView;

/**
 * 商品详情页view
 */

public interface ProductDetailPageView extends RefreshablePage {
    ProductDetailBottomView getBottomView();

    void showCartPopup();

    void dismissMiniPopup();

    void scrollToTop();

    void showInspectionAndBrand(MsProduct product, Inspection inspection, BrandCommitment brandCommitment);

    void showProduct(MsProduct product);

    void showQuestions(MsProduct product);

    void showShopInfo(MsProduct product);

    void showSellOut(MsProduct product);

    void showDetailContent();

    void showBestComment(MsProduct product);

    void showCouponAndActivity(MsProduct product,TempleCoupon templeCoupon,ProductDetailActivityInfo activityInfo);

    void showQualityCheck(QualityCheck qualityCheck);

    void dismissPopups();

    void refreshView();

    View getContentView();

    void scrollToDetailTabs();

    void setFavoriteState(boolean isFavorite);

    void setTopBarFloating(boolean floating);

    void setShopFavorite(boolean isFavorite);

    void setTopBarTransparent(boolean transparent);

    /**
     * Updates the bottom bar's buy buttons from these values and returns the bottom bar.
     */
    ProductDetailBottomView updateBottomView(int timeLimitCode, int buyLimit, int myPurchasedNum, int stockNumber,
                                             String productType);

    void setNeedTopBarHeight(boolean needTopBarHeight);

    void setReadyToRob(boolean readyToRob);

    Button getAddGoodsCartButton();

    /**
     * Returns the popup manager, whose show methods create popups on first use and whose dismiss
     * methods drop them.
     */
    ProductPopupManager getPopupManager();
}
