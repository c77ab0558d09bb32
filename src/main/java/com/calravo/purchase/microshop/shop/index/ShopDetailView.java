package com.calravo.purchase.microshop.shop.index;

import android.view.View;

import com.calravo.core.page.RefreshablePage;
import com.calravo.purchase.microshop.bean.TempleCoupon;
import com.calravo.purchase.microshop.bean.response.MarketingActivity;
import com.calravo.purchase.microshop.bean.response.Product;
import com.calravo.purchase.microshop.bean.response.ProductListInfo;
import com.calravo.purchase.microshop.bean.response.ProductListModular;
import com.calravo.purchase.microshop.bean.response.ShopInfo;
import com.calravo.purchase.microshop.bean.response.ShopModular;
import com.calravo.purchase.microshop.shop.view.SharePopup;

import java.util.ArrayList;

/**
 * Page contract for the shop detail screen. It extends RefreshablePage, so an implementation must
 * also meet that interface. Data is handed over as the response beans themselves, such as ShopInfo
 * and ProductListData.
 */
public interface ShopDetailView extends RefreshablePage {

    /**
     * 显示店名
     *
     * @param shopName 店名
     */
    void showShopName(String shopName);

    /**
     * 显示商家概要信息
     *
     * @param shopInfo 商家概要信息
     */
    void showShopInfo(ShopInfo shopInfo);


    /**
     * 商家WAP页
     * @param url WAP页地址
     */
    void showShopWapPage(String url);

    /**
     * 商家营销活动
     * 
     * @param activityInfo 营销活动信息
     */
    void showShopActivity(ShopModular.ShopData.ShopActivityInfo activityInfo);

    /**
     * 商家优惠券
     *
     * @param coupon 优惠券
     */
    void showCoupon(TempleCoupon coupon);

    /**
     * 显示营销活动
     *
     * @param marketingActivity 营销活动
     */
    void showMarketingActivity(MarketingActivity marketingActivity);

    /**
     * 设置收藏状态
     *
     * @param isCollect 是否已收藏
     */
    void setFavoriteChecked(boolean isCollect);
    
    /**
     * Show Products.
     *
     * @param products Product list.
     */
    void showProducts(ArrayList<Product> products);

    /**
     * Show Product List information.
     *
     * @param productListData product list data.
     */
    void showProductListData(ProductListModular.ProductListData productListData);

    /**
     * @param productListInfos products in product list.
     */

    void showProductListInfos(ArrayList<ProductListInfo> productListInfos);

    /**
     * Pins the top bar over the page content (true) or puts it back in the base layout (false).
     *
     * @param sticky true to pin the top bar.
     */
    void setTopBarSticky(boolean sticky);

    void refreshShopView();

    SharePopup getSharePopup();

    View getShareContainerView();
}
