/*
 * Groups several Banner entries into one layout block, adding sliding mode, row limits, items per
 * row, timing, a group image, start and end info, and line, gap and divider flags. The boxed style
 * selects a layout from the STYLE_ constants, and each is...Banner helper compares style or
 * numberPerRow with one constant. size and hasBannerList report on bannerList without failing when
 * it is null.
 */
package com.calravo.purchase.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.calravo.purchase.app.util.CommonUtils;

import java.util.ArrayList;

/**
 * 类名称：Group tab专区banner分组组件
 *
 */
public class BannerGroup extends Banner implements Parcelable {


    /**
     * 推荐分组滑动样式 0:没有滚动 1:首尾循环滚动 2:单向左右两端不能循环
     */
    public static final int SLIDING_NO = 0;
    /**
     * The sliding modes are ints while slidingMode is stored as a String, so the text must be
     * converted before it can be compared with them.
     */
    public static final int SLIDING_LOOP = 1;
    public static final int SLIDING_LEFT_RIGHT = 2;

    /**
     * slidingMode, maxRow and showIncompleteRow stay as the text that was set; nothing in this
     * class parses them.
     */
    private String slidingMode;
    private String maxRow;

    /**
     * 每行个数
     */
    private int numberPerRow;
    /**
     * Only stored; no timer runs in this class, so the unit is whatever the setter's caller used.
     */
    private long timeInterval;
    /**
     * A fractional column count such as 2.5 is kept exactly as given.
     */
    private float scrollColumns;
    private float groupImgScale;
    private String groupImgUrl;
    private String showIncompleteRow;
    private ArrayList<Banner> bannerList;
    private GroupInfo startInfo;
    private GroupInfo endInfo;

    private boolean hasGap;
    private boolean hasVerticalGap;

    private boolean hasUnderLineSpace;
    private boolean hasUnderLinePadding;
    private boolean hasMiddleDevider;
    
    private boolean hasAboveLine;
    private boolean hasBottomLine;
    private boolean hasBottomDevider;

    /**
     * The line, gap and divider flags default to false and are plain storage; nothing in this
     * class acts on them.
     */
    public boolean isHasAboveLine() {
        return hasAboveLine;
    }

    public void setHasAboveLine(boolean hasAboveLine) {
        this.hasAboveLine = hasAboveLine;
    }

    public boolean isHasBottomLine() {
        return hasBottomLine;
    }

    public void setHasBottomLine(boolean hasBottomLine) {
        this.hasBottomLine = hasBottomLine;
    }

    public GroupInfo getStartInfo() {
        return startInfo;
    }

    public void setStartInfo(GroupInfo startInfo) {
        this.startInfo = startInfo;
    }

    public GroupInfo getEndInfo() {
        return endInfo;
    }

    public void setEndInfo(GroupInfo endInfo) {
        this.endInfo = endInfo;
    }

    private boolean isGif;

    public boolean getIsGif() {
        return isGif;
    }

    public void setIsGif(boolean isGif) {
        this.isGif = isGif;
    }

    public boolean isHasUnderLineSpace() {
        return hasUnderLineSpace;
    }

    public void setHasUnderLineSpace(boolean hasUnderLineSpace) {
        this.hasUnderLineSpace = hasUnderLineSpace;
    }

    public boolean isHasUnderLinePadding() {
        return hasUnderLinePadding;
    }

    public void setHasUnderLinePadding(boolean hasUnderLinePadding) {
        this.hasUnderLinePadding = hasUnderLinePadding;
    }

    public boolean isHasMiddleDevider() {
        return hasMiddleDevider;
    }

    public void setHasMiddleDevider(boolean hasMiddleDevider) {
        this.hasMiddleDevider = hasMiddleDevider;
    }

    public boolean isHasBottomDevider() {
        return hasBottomDevider;
    }

    public void setHasBottomDevider(boolean hasBottomDevider) {
        this.hasBottomDevider = hasBottomDevider;
    }

    public String getSlidingMode() {
        return slidingMode;
    }

    public void setSlidingMode(String slidingMode) {
        this.slidingMode = slidingMode;
    }

    public String getMaxRow() {
        return maxRow;
    }

    public void setMaxRow(String maxRow) {
        this.maxRow = maxRow;
    }

    public int getNumberPerRow() {
        return numberPerRow;
    }

    public void setNumberPerRow(int numberPerRow) {
        this.numberPerRow = numberPerRow;
    }

    public String getShowIncompleteRow() {
        return showIncompleteRow;
    }

    public void setShowIncompleteRow(String showIncompleteRow) {
        this.showIncompleteRow = showIncompleteRow;
    }

    public ArrayList<Banner> getBannerList() {
        return bannerList;
    }

    public void setBannerList(ArrayList<Banner> bannerList) {
        this.bannerList = bannerList;
    }

    /**
     * True when CommonUtils.isListEmpty does not report bannerList as empty; the banners
     * themselves are not inspected.
     */
    public boolean hasBannerList() {
        return !CommonUtils.isListEmpty(bannerList);
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
    }

    /**
     * 推荐组件样式类型：0专区首页/1频道首页
     */
    public static final int CATEGORY_HOME_STYLE = 1;

    /**
     * 类别：复杂分类类型(上下左右四个品类+一个banner)
     */
    public static final int CATEGORY_COMPLEX_BANNER_STYLE = 401;

    /**
     * 类别：特卖复杂分类多banner组件(两个普通组件)
     */
    public static final int STYLE_SPECIAL_MARKET_MULTI_BANNER = 402;

    /**
     * 详情：更多品牌优惠券
     */
    public static final int BRANDINFO_TOP_BANNER_COUPON_STYLE = 601;

    /**
     * 详情：相似品牌
     */
    public static final int BRANDINFO_SIMILAR_BANNER_STYLE = 602;

    /**
     * 每行个数 1个 超过则循环
     */
    public static final int NUMBER_PER_ROW_ONE = 1;

    /**
     * 每行个数 2个
     */
    public static final int NUMBER_PER_ROW_TWO = 2;

    /**
     * 每行个数 3个
     */
    public static final int NUMBER_PER_ROW_THREE = 3;

    /**
     * 类型： 0普通banner 100时间轴 101时尚品味（左右2个，右边有文字）
     */
    public static final int STYLE_DEFAULT = 0;
    /**
     * Of these styles, 100 is tested by isTimerBanner, 101 by isFasionBanner and 102 by
     * isBannerAndText; the others have no helper in this class.
     */
    public static final int STYLE_COMPLEX = 100;
    public static final int STYLE_FASHION = 101;
    public static final int STYLE_BANNER_TEXT = 102;
    public static final int STYLE_COUNTDOWN = 103;
    public static final int STYLE_PANIC_BUY = 105;
    public static final int COUNTDOWN_BANNER_STYLE = 106;
    public static final int STYLE_PANIC_BUY_INTERESTING = 107;
    public static final int STYLE_PANIC_BUY_BRANDSOME = 108;
    public static final int STYLE_SURVEY = 110;
    public static final int STYLE_PANIC_BUY_BRAND = 112;
    public static final int STYLE_PANIC_BUY_NEXT_DAY = 113;
    public static final int STYLE_PANIC_BUY_SELL_OUT = 114;
    // 每行个数 4个
    public static final int NUMBER_PER_ROW_FOUR = 4;

    public boolean getHasGap() {
        return hasGap;
    }

    public void setHasGap(boolean hasGap) {
        this.hasGap = hasGap;
    }

    public boolean getHasVerticalGap() {
        return hasVerticalGap;
    }

    public void setHasVerticalGap(boolean hasVerticalGap) {
        this.hasVerticalGap = hasVerticalGap;
    }

    /**
     * 样式类型
     */
    private Integer style = STYLE_DEFAULT;

    /**
     * Boxed Integer defaulting to STYLE_DEFAULT; after setStyle(null), the is...Banner checks
     * below throw NullPointerException when they unbox it.
     */
    public Integer getStyle() {
        return style;
    }

    public void setStyle(Integer style) {
        this.style = style;
    }

    /**
     * Returns 0 for a null list instead of throwing, e.g. an unset group gives 0 and a list of
     * three banners gives 3.
     */
    public int size() {
        return getBannerList() == null ? 0 : getBannerList().size();
    }

    /**
     * 是否是单个循环播放的banner
     * 
     * @return
     */
    public boolean isLoopPlaybackBanner() {
        // True only when numberPerRow is 1; the default 0 is not a loop banner.
        return NUMBER_PER_ROW_ONE == getNumberPerRow();
    }

    public boolean isTimerBanner() {
        // Compares the unboxed style with 100, so setStyle(100) makes this true and the default 0
        // makes it false.
        return STYLE_COMPLEX == getStyle();
    }

    public boolean isFasionBanner() {
        return STYLE_FASHION == getStyle();
    }

    public boolean isBannerAndText() {
        return STYLE_BANNER_TEXT == getStyle();
    }

    public long getTimeInterval() {
        return timeInterval;
    }

    public void setTimeInterval(long timeInterval) {
        this.timeInterval = timeInterval;
    }

    public float getScrollColumns() {
        return scrollColumns;
    }

    public void setScrollColumns(float scrollColumns) {
        this.scrollColumns = scrollColumns;
    }

    /**
     * Returned as stored; unlike BaseBean.getImgScale, a zero or negative group scale is not
     * replaced by 1.
     */
    public float getGroupImgScale() {
        return groupImgScale;
    }

    public void setGroupImgScale(float groupImgScale) {
        this.groupImgScale = groupImgScale;
    }

    public String getGroupImgUrl() {
        return groupImgUrl;
    }

    public void setGroupImgUrl(String groupImgUrl) {
        this.groupImgUrl = groupImgUrl;
    }

}
