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
    /**
     * Implemented by the product detail page. Each show method renders one block of loaded product
     * data.
     */
    ProductDetailBottomView getBottomView();

    void showLoadingView();

    void hideErrorView();

    void showBottomBar();

    void showInspectionAndBrand(MsProduct product, Inspection inspection, BrandCommitment brandCommitment);

    void showProduct(MsProduct product);

    void showParamInfo(MsProduct product);

    void showEditInfo(MsProduct product);

    void showSizeParams(MsProduct product);

    void showDetailContent();

    void showDescription(MsProduct product);

    void showCouponAndActivity(MsProduct product,TempleCoupon templeCoupon,ProductDetailActivityInfo activityInfo);

    void showQualityCheck(QualityCheck qualityCheck);

    void dismissPopups();

    void refreshView();

    View getContentView();

    void hideShareView();

    void setFavoriteState(boolean isFavorite);

    void setCollectState(boolean isCollected);

    void setLoadingState(boolean isLoading);

    void setBottomBarVisible(boolean visible);

    /**
     * Builds the bottom bar from visibility flags, the order link value and the buy now label.
     */
    ProductDetailBottomView createBottomView(int visibility, int orderLink, int recommendedIconVisibility, int marketPriceVisibility,
                                             String buyNowText);

    void setEnabledState(boolean enabled);

    void setCartState(boolean isFavorite);

    Button getBuyButton();

    ProductPopupManager getPopupManager();
}
