/*
 * Style ids for banner-type list items, kept as constants on a DataListStyle subclass.
 * ViewHandlerAssigner compares a bean's style id against some of these ids, but for banner beans
 * every id except ProductStyle.FASHOIN_TOW_COLUMNS_STYLY (1010) ends up with BannerHandler,
 * whether it is listed here or not. The ids fall into loose numeric groups: 105–111 for title and
 * header variants, 200–201 for small banners, 300–308 for large and header banners, 500–503 for
 * notice, tag and shop banners, and 603 on its own.
 */
package com.calravo.purchase.app.model.group;

import com.calravo.purchase.app.model.DataListStyle;

import java.io.Serializable;

/**
 * banner布局信息
 */
public class BannerStyle extends DataListStyle implements Serializable {

    /**
     * Fixed serialization id: changing it makes previously serialized instances of this class fail
     * to deserialize.
     */
    private static final long serialVersionUID = -4087988135357071163L;

    /**
     * 顶部小banner风格
     */
    public static final int SPECIAL_TOP_BANNER_STYLE = 200;
    /**
     * 底部小banner 风格
     */
    public static final int SPECIAL_BOTTOM_BANNER_STYLE = 201;

    /**
     * 今日购买顶部大banner
     */
    public static final int TODAYBUY_TOP_BANNER_STYLE = 301;

    /**
     * 切换滚动banner风格
     */
    public static final int GALLERY_BANNER_STYLE = 300;

    /**
     * 专题顶部大banner
     */
    public static final int STYLE_SPECIAL_MARKET_BIG_BANNER = 302;
    /**
     * 不可滑动专题单个banner
     */
    public static final int STYLE_NO_SLID_VIEW= 303;
    /**
     * 不可滑动专题8宫格
     */
    public static final int STYLE_NO_SLID_EIGHT_VIEW= 304;
    /**
     * 聚划算的头部banner
     */
    public static final int HOME_PAGE_HEADERVIEW = 305;

    /**
     * 聚划算的头部banner
     */
    public static final int HOME_PAGE_HEADER_VIEW_STYLE2 = 306;

    /**
     * 九块九包邮的头部banner
     */
    public static final int HOME_PAGE_HEADER_VIEW_STYLE3 = 307;

    /**
     * 热门好店店头banner
     */
    public static final int STYLE_HEADLINES_VIEW = 308;

    /**
     * 热抢 头部标题 风格
     */
    public static final int STYLE_PANIC_BUY = 105;

    /**
     * 热抢 头部标题 icon 风格
     */
    public static final int STYLE_TITLE_ICON = 109;

    /**
     * 有趣味情境
     */
    public static final int STYLE_PANIC_BUY_INTERESTING = 107;

    /**
     * 有超级品牌
     */
    public static final int STYLE_PANIC_BUY_BRANDSOME = 108;

    /**
     * 中间带标题的商品区域的banner
     */
    public static final int MIDDLE_TITLE = 111;

    /**
     * 没有商品 banner
     */
    public static final int NO_PRODUCT_NOTIFY_STYLE = 500;

    /**
     *分类的tags banner
     */
    public static final int CATEGORY_TAGS_STYLE = 501;

    /**
     * 店铺banner
     */
    public static final int STYLE_SHOP_BANNER = 503;

    /**
     * 手动处理布局型素材的banner
     */
    public static final int COUNTDOWN_BRAND_INFO_STYLE = 603;
}
