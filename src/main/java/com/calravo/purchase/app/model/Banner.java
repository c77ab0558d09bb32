/*
 * Models one tab or banner entry on top of BaseBean, adding active and fold state, colours,
 * countdown times, filter and sort settings, request params, cached data and tracking URLs.
 * Several flags are stored as ints and exposed as booleans by comparing against one value. It also
 * overrides the log and click URL getters, which return null in BaseBean.
 */
package com.calravo.purchase.app.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 共同基础组件
 *
 */
public class Banner extends BaseBean implements Serializable {

    private static final long serialVersionUID = -6444173087305140986L;
    /**
     * Value of attribute that marks a price-filter tab; isPriceTab compares against it.
     */
    public static final int TAB_BANNER_IS_PRICE = 20;

    // 指示箭头图片状态
    public static final int INDICATOR_ARROW_UNSELECTED_FOLDED = 0;
    /**
     * The four indicator states combine selection and folding: 0 unselected folded, 1 unselected
     * unfolded, 2 selected folded, 3 selected unfolded; nothing here checks that indicatorImgState
     * holds one of them.
     */
    public static final int INDICATOR_ARROW_UNSELECTED_UNFOLDED = 1;
    public static final int INDICATOR_ARROW_SELECTED_FOLDED = 2;
    public static final int INDICATOR_ARROW_SELECTED_UNFOLDED = 3;
    
    /**
     * 1 means active; any other value, including the default 0, makes isActive return false.
     */
    private int active;// 是否在展示中
    private String tag;
    private String flag;
    private String wordColor;
    private String bgColor;
    private long countDownStart;
    private long countDownEnd;
    private String countDownInfoStart;
    private String countDownInfoEnd;
    private int attribute;
    private String value;
    private String field;
    private String filterType;
    private List<SortBean> sortList;
    /**
     * Raw fold flag where 0 means folded, so a banner whose flag is never set reports isFolded as
     * true.
     */
    private int folded; // 0:收起
    private boolean needShowPullDownList = false;
    private Map<String, String> params; // 推荐组件参数
    private int indicatorImgState ;
    /**
     * Defaults to 0 and is only stored; no delay is applied in this class.
     */
    private int preLoadDelay = 0;
    private CacheData cacheData;
    private String logoUrl;

    private String pvcUrl; //pv统计接口

    private String clickUrl; //点击统计接口
    
    public CacheData getCacheData() {
        return cacheData;
    }

    public void setCacheData(CacheData cacheData) {
        this.cacheData = cacheData;
    }

    public int getIndicatorImgState() {
        return indicatorImgState;
    }

    public void setIndicatorImgState(int indicatorImgState) {
        this.indicatorImgState = indicatorImgState;
    }

    /**
     * Inverted test: true for 0 and false for every other value, e.g. setIsFolded(1) makes this
     * return false.
     */
    public boolean isFolded() {
        return 0 == folded;
    }
    
    /**
     * Takes the raw int rather than a boolean, so pass 0 to fold and any non-zero value to unfold.
     */
    public void setIsFolded(int folded) {
        this.folded = folded;
    }

    
    public boolean isNeedShowPullDownList() {
        return needShowPullDownList;
    }

    
    public void setNeedShowPullDownList(boolean needShowPullDownList) {
        this.needShowPullDownList = needShowPullDownList;
    }

    public List<SortBean> getSortList() {
        return this.sortList;
    }

    public void setSortList(List<SortBean> sortList) {
        this.sortList = sortList;
    }

    public int getAttribute() {
        return attribute;
    }

    public void setAttribute(int attribute) {
        this.attribute = attribute;
    }

    /**
     * 判断tab是否是价筛tab
     * @return 是否是价筛tab
     */
    public boolean isPriceTab() {
        // True only when attribute equals 20; the default 0 is not a price tab.
        return TAB_BANNER_IS_PRICE == attribute;
    }

    /**
     * 获取请求参数
     * @return
     */
    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    /**
     * True only for 1, so 2 or -1 count as inactive; getIsActive exposes the raw value instead.
     */
    public boolean isActive() {
        return 1 == active;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getWordColor() {
        return wordColor;
    }

    public void setWordColor(String wordColor) {
        this.wordColor = wordColor;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public int getIsActive() {
        return active;
    }

    public void setIsActive(int active) {
        this.active = active;
    }

    
    public String getLogoUrl() {
        return logoUrl;
    }

    
    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    /**
     * Overrides BaseBean's getLogUrl, which returns null, so a Banner reports logoUrl through both
     * getLogoUrl and getLogUrl.
     */
    @Override
    public String getLogUrl() {
        return logoUrl;
    }

    public long getCountDownStart() {
        return countDownStart;
    }

    public void setCountDownStart(long countDownStart) {
        this.countDownStart = countDownStart;
    }

    public long getCountDownEnd() {
        return countDownEnd;
    }

    public void setCountDownEnd(long countDownEnd) {
        this.countDownEnd = countDownEnd;
    }

    public String getCountDownInfoStart() {
        return countDownInfoStart;
    }

    public void setCountDownInfoStart(String countDownInfoStart) {
        this.countDownInfoStart = countDownInfoStart;
    }

    public String getCountDownInfoEnd() {
        return countDownInfoEnd;
    }

    public void setCountDownInfoEnd(String countDownInfoEnd) {
        this.countDownInfoEnd = countDownInfoEnd;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
		
    }
    


    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    /**
     * @return the filterType
     */
    public String getFilterType() {
        return filterType;
    }

    /**
     * @param filterType
     *            the filterType to set
     */
    public void setFilterType(String filterType) {
        this.filterType = filterType;
    }

    public String getPvcUrl() {
        return pvcUrl;
    }

    public void setPvcUrl(String pvcUrl) {
        this.pvcUrl = pvcUrl;
    }

    /**
     * Overrides BaseBean's null-returning getClickUrl to return the stored clickUrl.
     */
    @Override
    public String getClickUrl() {
    
        return clickUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    
    public int getPreLoadDelay() {
        return preLoadDelay;
    }

    
    public void setPreLoadDelay(int preLoadDelay) {
        this.preLoadDelay = preLoadDelay;
    }


    @Override
    public String toString() {
        // Prints a subset of fields; read sortList, params, the fold and indicator state and the
        // tracking URLs through their getters.
        return "Banner{" +
                "isActive=" + active +
                ", tag='" + tag + '\'' +
                ", flag='" + flag + '\'' +
                ", wordColor='" + wordColor + '\'' +
                ", bgColor='" + bgColor + '\'' +
                ", countDownStart=" + countDownStart +
                ", countDownEnd=" + countDownEnd +
                ", countDownInfoStart='" + countDownInfoStart + '\'' +
                ", countDownInfoEnd='" + countDownInfoEnd + '\'' +
                ", attribute=" + attribute +
                ", value='" + value + '\'' +
                ", logoUrl='" + logoUrl + '\'' +
                '}';
    }
}
