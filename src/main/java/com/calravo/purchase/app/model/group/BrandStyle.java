/*
 * Style ids 2000–2003 for brand layouts; ViewHandlerAssigner never compares against them, since
 * brand beans are matched only against ProductStyle.COMMON_TOW_COLUMNS_STYLY (0).
 */
package com.calravo.purchase.app.model.group;

import com.calravo.purchase.app.model.DataListStyle;

import java.io.Serializable;

/**
 * 品牌 布局信息
 */
public class BrandStyle extends DataListStyle implements Serializable{

    private static final long serialVersionUID = 73401654679496207L;

    /**
     * 品牌模板
     */
    public static final int BRAND_INFO_STYLE = 2000;
    /**
     * 普通品牌(700*600)
     */
    public static final int COMMON_BRAND_AND_MORE_BANNER_STYLE = 2001;
    /**
     * 普通品牌头部有三个商品(535*480)
     */
    public static final int BRAND_WITH_THREE_PRODUTCT_AND_PRODUCT_STYLE = 2002;
    /**
     * 普通品牌头部有三个banner（535*480）
     */
    public static final int BRAND_WITH_THREE_BANNER_AND_BANNER_STYLE = 2003;
}
