/*
 * Decides which view handler renders a list item and records the handler's class name on the bean.
 * The choice depends on the bean's kind, then on its style id, and for products also on its column
 * count. A single shared instance is reached through getInstance. Beans that match no case keep
 * whatever handler type they already carried.
 */
package com.calravo.purchase.app.model.group;

import com.calravo.purchase.app.adapter.group.BannerHandler;
import com.calravo.purchase.app.adapter.group.BrandItemDelegate;
import com.calravo.purchase.app.adapter.group.FashionTwoColumnViewHandle;
import com.calravo.purchase.app.adapter.group.ProductViewHandler;
import com.calravo.purchase.app.adapter.group.TwoColumnProductViewHandle;
import com.calravo.purchase.app.model.BaseBean;
import com.calravo.purchase.app.model.DataListStyle;

/**
 * 楼层流程的全局性控制
 */
public class ViewHandlerAssigner {

    /**
     * Holder-class idiom: the JVM creates INSTANCE the first time getInstance touches
     * SingletonHolder, and class initialization rules make that creation happen once even across
     * threads.
     */
    private static class SingletonHolder {
        private static final ViewHandlerAssigner INSTANCE = new ViewHandlerAssigner();
    }

    public static ViewHandlerAssigner getInstance() {
        return SingletonHolder.INSTANCE;
    }


    /**
     * Both arguments are dereferenced at once, so neither may be null. The banner check runs
     * before the brand and product checks, so a bean that reports more than one kind is handled by
     * the first branch that matches.
     */
    public void assignViewHandler(BaseBean baseBean, DataListStyle dataListStyle) {
        int viewType = dataListStyle.getStyleId();
        int columns = dataListStyle.getColumns();

        // 如果是Banner类型
        if (baseBean.isBanner()) {
            switch (viewType) {
                case BannerStyle.GALLERY_BANNER_STYLE:
                case BannerStyle.TODAYBUY_TOP_BANNER_STYLE:
                case BannerStyle.SPECIAL_BOTTOM_BANNER_STYLE:
                case BannerStyle.SPECIAL_TOP_BANNER_STYLE:
                case BannerStyle.STYLE_SPECIAL_MARKET_BIG_BANNER:
                case BannerStyle.STYLE_NO_SLID_VIEW:
                case BannerStyle.STYLE_NO_SLID_EIGHT_VIEW:
                case BannerStyle.HOME_PAGE_HEADERVIEW:
                case BannerStyle.HOME_PAGE_HEADER_VIEW_STYLE2:
                case BannerStyle.HOME_PAGE_HEADER_VIEW_STYLE3:
                case BannerStyle.STYLE_HEADLINES_VIEW:
                case BannerStyle.MIDDLE_TITLE:
                case BannerStyle.STYLE_TITLE_ICON:
                case BannerStyle.NO_PRODUCT_NOTIFY_STYLE:
                case BannerStyle.STYLE_SHOP_BANNER:
                // default shares this block, so the case labels above only document ids. Any
                // banner style id other than 1010, for example 999, resolves to BannerHandler.
                default:
                    baseBean.setViewHandlerType(BannerHandler.class.getName());
                    break;

                // A banner carrying the product fashion id 1010 is the only banner routed away
                // from BannerHandler.
                case ProductStyle.FASHOIN_TOW_COLUMNS_STYLY:
                    baseBean.setViewHandlerType(FashionTwoColumnViewHandle.class.getName());
                    break;
            }
            // 如果是品牌类型
        } else if (baseBean.isBrand()) {
            // Only style id 0 assigns a handler here. A brand bean with a BrandStyle id such as
            // 2001 matches nothing and keeps its previous handler type.
            switch (viewType) {
                case ProductStyle.COMMON_TOW_COLUMNS_STYLY:
                    baseBean.setViewHandlerType(BrandItemDelegate.class.getName());
                    break;
            }
            // 如果是商品类型
        } else if (baseBean.isProduct()) {
            switch (viewType) {
                case ProductStyle.COMMON_TOW_COLUMNS_STYLY: {
                    // Column counts other than 1 or 2, such as 0 or 3, set nothing. The inner
                    // breaks leave only this inner switch; the break after it leaves the outer
                    // switch.
                    switch (columns) {
                        case ProductStyle.SINGLE_COLUMNS://一列
                            baseBean.setViewHandlerType(ProductViewHandler.class.getName());
                            break;
                        case ProductStyle.DOUBLE_COLUMNS://两列
                            baseBean.setViewHandlerType(TwoColumnProductViewHandle.class.getName());
                            break;
                    }
                    break;
                }

                // The rectangle level template (1020) shares the fashion handler, while the square
                // one (1021) uses the two-column product handler.
                case ProductStyle.LEVEL_RECTANGLE_TOW_COLUMNS_STYLY://等级2和4的矩形
                case ProductStyle.FASHOIN_TOW_COLUMNS_STYLY:
                    baseBean.setViewHandlerType(FashionTwoColumnViewHandle.class.getName());
                    break;
                case ProductStyle.LEVEL_SQUARE_TOW_COLUMNS_STYLY://等级2和4的正方形
                    baseBean.setViewHandlerType(TwoColumnProductViewHandle.class.getName());
                    break;
            }

        }
    }
}
