/*
 * Holds one product's activity state: an activity type (1 time-limited buy, 2 promotion buy, 3
 * special sale) and a status (1 before start, 2 running). It also carries a banner, prices, a
 * countdown, purchase limits and two sets of display colors. The is*Buy predicates combine type
 * and status, so a known type counts only while status is 1 or 2; the seckill check adds isMs == 1
 * on top of that. setServer_time also forwards its value to the AppManager singleton, so filling
 * this bean changes app-wide state.
 */
package com.calravo.purchase.microshop.bean;

import com.calravo.purchase.AppManager;

import java.io.Serializable;

public class ProductTimeLimitedBuyData implements Serializable {

    private static final long serialVersionUID = -2624053258174486968L;

    /**
     * Status 1 and 2 are the only values the predicates accept. Any other status, including the
     * default 0, makes every is*Buy method return false.
     */
    public final static int STATUS_BUY_BEFORE = 1;// 早于有效期
    public final static int STATUS_BUYING = 2;// 在有效期内

    /* 活动banner */
    public ActivityBanner activity_banner;


    /**
     * Stored and returned as is; no method in this class reads it.
     */
    private int tlbRestrictionStatus;

    /**
     * 新样式展示类型
     */
    public int style_new_type;

    /**
     * 活动图标
     */
    private String activityIcon;

    /**
     * 活动描述
     */
    private String activityDesc;

    /**
     * The *Sec* colors and description form a separate set from the unprefixed ones. Both are
     * plain strings, and no method here chooses between the two sets.
     */
    private String foregroundSecColor;

    private String backgroundSecColor;

    private String backgroundSecLimitColor;

    private String foregroundSecDesc;

    private String foregroundSecFontColor;

    /**
     * 优惠采商品限购
     */
    private String restrictionMaxNumberAddCart;

    /**
     * 活动类型：1 限时购，2 优惠采，3 特卖
     */
    private int type;

    /**
     * 优惠采每件商品的购买限制
     */
    private int restrictionMaxNumber;

    /**
     * 优惠采每件商品的购买限制描述
     */
    private String restrictionMaxNumberDesc;

    /**
     * True only for type 1 with status 1 or 2. For example, type 1 with status 2 gives true, and
     * type 1 with status 0 gives false.
     */
    public boolean isTimeLimitedBuy() {
        return 1 == type && (isBuyBefore() || isBuying());
    }

    /**
     * Requires isTimeLimitedBuy first, so isMs == 1 on its own is not enough. Type 2 with isMs 1
     * still gives false.
     */
    public boolean isSeckillBuy() {
        return isTimeLimitedBuy() && isMs == 1;
    }

    /**
     * Same status rule as the other predicates, applied to type 3.
     */
    public boolean isSpecialBuy() {
        return 3 == type && (isBuyBefore() || isBuying());
    }

    /**
     * 是否是优惠采
     */
    public boolean isPromotionBuy() {
        // Type 2 with status 1 or 2; type 2 with status 0 gives false.
        return 2 == type && (isBuyBefore() || isBuying());
    }

    /**
     * 活动状态
     */
    private int status;

    /**
     * 优惠采倒计时时间
     */
    private long tlbCountdownTime;

    /**
     * 优惠采推荐商品的url
     */
    private String tlbRecommendWapUrl;

    /**
     * 是否是秒杀（1 为秒杀）
     */
    private int isMs;

    /**
     * 优惠采价格
     */
    private String secondKillPrice;

    /**
     * 普通商品价格
     */
    private String price;

    /**
     * 服务器时间
     */
    private long serverTime;

    /**
     * 优惠采背景颜色
     */
    private String backgroundColor;

    /**
     * 优惠采的背景字体颜色
     */
    private String backgroundFontColor;

    /**
     * 优惠采的前景色
     */
    private String foregroundColor;
    /**
     * 优惠采的前景色字体
     */
    private String foregroundFontColor;

    /**
     * 优惠采的前景色描述
     */
    private String foregroundDesc;

    /**
     * style_new_type and activity_banner are public fields as well as having accessors, so other
     * code can change them without going through the setters.
     */
    public int getStyle_new_type() {
        return style_new_type;
    }

    public void setStyle_new_type(int style_new_type) {
        this.style_new_type = style_new_type;
    }

    public ActivityBanner getActivity_banner() {
        return activity_banner;
    }

    public void setActivity_banner(ActivityBanner activity_banner) {
        this.activity_banner = activity_banner;
    }

    public String getActivity_icon() {
        return activityIcon;
    }

    public void setActivity_icon(String activity_icon) {
        this.activityIcon = activity_icon;
    }

    public String getForeground_color() {
        return foregroundColor;
    }

    public void setForeground_color(String foreground_color) {
        this.foregroundColor = foreground_color;
    }

    public String getForeground_font_color() {
        return foregroundFontColor;
    }

    public void setForeground_font_color(String foreground_font_color) {
        this.foregroundFontColor = foreground_font_color;
    }

    public String getForeground_desc() {
        return foregroundDesc;
    }

    public void setForeground_desc(String foreground_desc) {
        this.foregroundDesc = foreground_desc;
    }

    public String getBackground_color() {
        return backgroundColor;
    }

    public void setBackground_color(String background_color) {
        this.backgroundColor = background_color;
    }

    public String getBackground_font_color() {
        return backgroundFontColor;
    }

    public void setBackground_font_color(String background_font_color) {
        this.backgroundFontColor = background_font_color;
    }

    public String getActivity_desc() {
        return activityDesc;
    }

    public void setActivity_desc(String activity_desc) {
        this.activityDesc = activity_desc;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getForeground_sec_color() {
        return foregroundSecColor;
    }

    public void setForeground_sec_color(String foreground_sec_color) {
        this.foregroundSecColor = foreground_sec_color;
    }

    public String getBackground_sec_color() {
        return backgroundSecColor;
    }

    public void setBackground_sec_color(String background_sec_color) {
        this.backgroundSecColor = background_sec_color;
    }

    public String getBackground_sec_limit_color() {
        return backgroundSecLimitColor;
    }

    public void setBackground_sec_limit_color(String background_sec_limit_color) {
        this.backgroundSecLimitColor = background_sec_limit_color;
    }

    public String getForeground_sec_desc() {
        return foregroundSecDesc;
    }

    public void setForeground_sec_desc(String foreground_sec_desc) {
        this.foregroundSecDesc = foreground_sec_desc;
    }

    public String getForeground_sec_font_color() {
        return foregroundSecFontColor;
    }

    public void setForeground_sec_font_color(String foreground_sec_font_color) {
        this.foregroundSecFontColor = foreground_sec_font_color;
    }


    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * 是否早于开始时间
     */
    public boolean isBuyBefore() {
        // Status is read on every call, so these checks follow setStatus immediately. Only an
        // exact 1 matches here, and only an exact 2 in isBuying.
        return STATUS_BUY_BEFORE == status;
    }

    /**
     * 是否在有效期内
     */
    public boolean isBuying() {
        return STATUS_BUYING == status;
    }

    public long getTlb_countdown_time() {
        return tlbCountdownTime;
    }

    public void setTlb_countdown_time(long tlbCountdownTime) {
        this.tlbCountdownTime = tlbCountdownTime;
    }

    public String getTlb_recommend_wap_url() {
        return tlbRecommendWapUrl;
    }

    public void setTlb_recommend_wap_url(String tlbRecommendWapUrl) {
        this.tlbRecommendWapUrl = tlbRecommendWapUrl;
    }

    public String getSecond_kill_price() {
        return secondKillPrice;
    }

    public void setSecond_kill_price(String secondKillPrice) {
        this.secondKillPrice = secondKillPrice;
    }

    public long getServer_time() {
        return serverTime;
    }

    public void setServer_time(long serverTime) {
        this.serverTime = serverTime;
        // Also stores the time in the AppManager singleton. Every call, including one made while
        // the bean is being populated, overwrites that shared value.
        AppManager.getInstance().setServerTime(Long.valueOf(serverTime));
    }

    public int getRestriction_max_number() {
        return restrictionMaxNumber;
    }

    public void setRestriction_max_number(int restrictionMaxNumber) {
        this.restrictionMaxNumber = restrictionMaxNumber;
    }

    public String getRestriction_max_number_desc() {
        return restrictionMaxNumberDesc;
    }

    /**
     * Unlike restriction_max_number, the add-cart limit is kept as a string and is never
     * converted.
     */
    public String getRestriction_max_number_add_cart() {
        return restrictionMaxNumberAddCart;
    }

    public void setRestriction_max_number_add_cart(String restriction_max_number_add_cart) {
        this.restrictionMaxNumberAddCart = restriction_max_number_add_cart;
    }

    public void setRestriction_max_number_desc(String restrictionMaxNumberDesc) {
        this.restrictionMaxNumberDesc = restrictionMaxNumberDesc;
    }

    public int getTlb_restriction_status() {
        return tlbRestrictionStatus;
    }

    public void setTlb_restriction_status(int tlbRestrictionStatus) {
        this.tlbRestrictionStatus = tlbRestrictionStatus;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * The seckill flag is an int. Only 1 counts in isSeckillBuy; any other value, including the
     * default 0, means no seckill.
     */
    public int getIsMs() {
        return isMs;
    }

    public void setIsMs(int isMs) {
        this.isMs = isMs;
    }

    /**
     * Banner image data. Width, height and scale all stay strings, unlike the float scales in
     * ProductServiceInfo, and no default replaces a missing scale.
     */
    public static class ActivityBanner implements Serializable {

        private static final long serialVersionUID = -2853600418152695447L;

        private String url;
        private String width;
        private String height;
        private String imgScale;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getWidth() {
            return width;
        }

        public void setWidth(String width) {
            this.width = width;
        }

        public String getHeight() {
            return height;
        }

        public void setHeight(String height) {
            this.height = height;
        }

        public String getImgScale() {
            return imgScale;
        }

        public void setImgScale(String imgScale) {
            this.imgScale = imgScale;
        }
    }


}
