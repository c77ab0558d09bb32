/*
 * Holds two separate kinds of value. SINGLE_COLUMNS and DOUBLE_COLUMNS are compared with
 * DataListStyle.getColumns(), and every other constant is compared with getStyleId(). Because the
 * two spaces are read from different getters, a column count may equal a style id without any
 * clash. In ViewHandlerAssigner, a product with style 0 and columns 2 gets
 * TwoColumnProductViewHandle, and with columns 1 it gets ProductViewHandler. Ids 1020 and 1021 get
 * the fashion handler and the two-column handler respectively. The panic-buy ids 1000–1008 and
 * 1030 are not matched there.
 */
package com.calravo.purchase.app.model.group;

import com.calravo.purchase.app.model.DataListStyle;

import java.io.Serializable;

/**
 * 商品布局信息
 */
public class ProductStyle extends DataListStyle implements Serializable {

    /**
     * Fixed serialization id, so that serialized instances stay readable as long as the value is
     * left unchanged.
     */
    private static final long serialVersionUID = -8016766195834357116L;

    /**
     * 默认一列布局
     */
    public static final int SINGLE_COLUMNS = 1;

    /**
     * 默认两列布局
     */
    public static final int DOUBLE_COLUMNS = 2;


    /**
     * 两列布局
     */
    public static final int COMMON_TOW_COLUMNS_STYLY = 0;

    /**
     * 热抢 抢购中两列
     */
    public static final int PANIC_BUY_DURING_STYLE = 1001;
    /**
     * 热抢 抢购已结束两列
     */
    public static final int PANIC_BUY_END_STYLE = 1002;
    /**
     * 热抢 明日预告两列
     */
    public static final int PANIC_BUY_TOMORROW_STYLE = 1003;

    /**
     * 热抢 已结束其中一列为假, 活动显示逻辑,如果底下包含活动,则不显示
     */
    public static final int PANIC_BUY_START_STYLE = 1000;

    /**
     * 热抢有趣味模版情景未开始两列
     */
    public static final int PANIC_BUY_INTERESTING_NO_START = 1004;
    /**
     * 热抢有趣味情况下开始两列
     */
    public static final int PANIC_BUY_INTERESTING_DURING = 1005;

    /**
     * 超级品牌逛街未开始风格
     */
    public static final int PANIC_BUY_BRANDTHEME_NO_START = 1006;
    /**
     * 超级品牌逛街抢购中风格
     */
    public static final int PANIC_BUY_BRANDTHEME_DURING = 1007;



    /**
     * 热抢超级品牌
     */
    public static final int PANIC_BUY_BRAND_PRODUCT_STYLE = 1008;

    /***
     * 时尚模板(两列)
     */
    public static final int FASHOIN_TOW_COLUMNS_STYLY  = 1010;

    /**
     * 等级2和4的模板  309*316
     */
    public static final int LEVEL_RECTANGLE_TOW_COLUMNS_STYLY = 1020;

    /**
     * 等级2和4的模板  160*160
     */
    public static final int LEVEL_SQUARE_TOW_COLUMNS_STYLY = 1021;


    /**
     * 商品收藏产品详情模板
     */
    public static final int STYLE_PRODUCT_SLID_VIEW = 1030;

}
