/*
 * Models one page section: parse() turns the raw JSON strings in dataList into typed items, which
 * go to baseBeanList or, for shops, to shopList, with optional start and end banners and GroupInfo
 * blocks around them. The style constants are tested against two different fields: isListMode,
 * isGridMode, isHidden, isHeaderGroup, isListHeaderGroup, isFooterGroup and isTabList read the
 * group style, while the ...WithNewApi, ...WithApi, ...UseNewApi and isConfigedUpstairs checks
 * read positionId. add() merges a later page of the same group into this one, and the
 * isBrandGroup-style checks delegate to dataListStyle.
 */
package com.calravo.purchase.app.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calravo.core.utils.json.JsonUtils;
import com.calravo.core.utils.log.Logger;
import com.calravo.purchase.app.util.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class Group extends BaseBean implements Serializable {

    /** serialVersionUID */
    private static final long serialVersionUID = -6772855013449599640L;

    /**
     * Several constants share values (GRID_STYLE and NEW_TABLIST_STYLE are both 2, LIST_STYLE and
     * ABOVE_TABLIST_STYLE both 1, HIDDEN_STYLE and STYLE_HOME_FIVE both 200); the checks below
     * keep them apart only by comparing against different fields, so a new check must use the
     * matching getter.
     */
    public static final int HIDDEN_STYLE = 200;
    public static final int ABOVE_TABLIST_STYLE = 1;
    public static final int NEW_TABLIST_STYLE = 2;
    public static final int GRID_STYLE = 2;
    public static final int BETWEEN_TABLIST_AND_DATALIST_STYLE = 3;
    public static final int DATALIST_STYLE = 4;
    public static final int BOTTOM_BANNER_STYLE = 5;

    public static final int HEADERGROUP_STYLE = 400;
    public static final int LIST_HEADERGROUP_STYLE = 401;
    public static final int FOOTERGROUP_STYLE = 402;
    public static final int TABLIST_STYLE = 300;
    public static final int LIST_STYLE = 1;

    public static final int STYLE_HOME_FIVE = 200;
    public static final int STYLE_BRAND_PAVILION = 102;
    public static final int STYLE_CATEGORY_SECONDARY = 101;
    public static final int STYLE_LEVEL = 1000;

    public static final int UPSTAIRS_STYLE = 7;

    /**
     * 群组ID
     */
    private int groupId;

    /**
     * 群组样式，
     * 1表示：列表模式
     * 2：表示：网格模式
     */
    private int groupStyle2 = 1;

    private ArrayList<String> dataList;

    private GroupInfo startInfo;

    private Banner startBanner;

    private Banner endBanner;

    private GroupInfo endInfo;

    private ArrayList<BaseBean> baseBeanList;
    private String groupName2;
    /**
     * Starts as an empty list so hasShopList() can read the field directly; getShopList() still
     * recreates it if it has become null.
     */
    private ArrayList<Shop> shopList = new ArrayList<Shop>();

    public boolean hasShopList() {
        return !CommonUtils.isListEmpty(shopList);
    }

    public ArrayList<Shop> getShopList() {
        if (shopList == null) {
            shopList = new ArrayList<Shop>();
        }
        return shopList;
    }

    private int totalCount;

    private boolean hasNext;

    private int page;

    private BannerGroup bannerGroupStyle;

    private CountDown countdown2;

    private ArrayList<GroupDivider> divider;

    private DataListStyle dataListStyle;

    private GroupStyle style;

    private int positionId;

    private String composition;

    /**
     * @return the groupName
     */
    @Override
    public String getGroupName() {
        // The name is kept in groupName2, as the style is in groupStyle2 and the countdown in
        // countdown2, so these overrides of BaseBean accessors read and write this class's own
        // fields.
        return groupName2;
    }

    /**
     * @param groupName the groupName to set
     */
    @Override
    public void setGroupName(String groupName) {
        this.groupName2 = groupName;
    }

    public ArrayList<GroupDivider> getDivider() {
        return divider;
    }

    public void setDivider(ArrayList<GroupDivider> divider) {
        this.divider = divider;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public GroupInfo getStartInfo() {
        return startInfo;
    }

    public void setStartInfo(GroupInfo startInfo) {
        this.startInfo = startInfo;
    }

    public Banner getStartBanner() {
        return startBanner;
    }

    public void setStartBanner(Banner startBanner) {
        this.startBanner = startBanner;
    }

    public ArrayList<String> getDataList() {
        return dataList;
    }

    public void setDataList(ArrayList<String> dataList) {
        this.dataList = dataList;
    }

    public ArrayList<BaseBean> getBaseBeanList() {
        if (baseBeanList == null) {
            baseBeanList = new ArrayList<BaseBean>();
        }
        return baseBeanList;
    }

    public void setBaseBeanList(ArrayList<BaseBean> baseBeanList) {
        this.baseBeanList = baseBeanList;
    }

    public BannerGroup getBannerGroupStyle() {
        return bannerGroupStyle;
    }

    public void setBannerGroupStyle(BannerGroup bannerGroupStyle) {
        this.bannerGroupStyle = bannerGroupStyle;
    }

    public GroupInfo getEndInfo() {
        return endInfo;
    }

    public void setEndInfo(GroupInfo endInfo) {
        this.endInfo = endInfo;
    }

    public Banner getEndBanner() {
        return endBanner;
    }

    public void setEndBanner(Banner endBanner) {
        this.endBanner = endBanner;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public boolean isHasNext() {
        return hasNext;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    @Override
    public int getGroupStyle() {
        return groupStyle2;
    }

    @Override
    public void setGroupStyle(int groupStyle2) {
        this.groupStyle2 = groupStyle2;
    }

    /**
     * With the default group style of 1 a new group reports list mode; setting the style to 2
     * switches it to grid mode.
     */
    public boolean isListMode() {

        return LIST_STYLE == this.getGroupStyle();
    }

    public boolean isGridMode() {

        return GRID_STYLE == this.getGroupStyle();
    }

    public boolean isHidden() {

        return HIDDEN_STYLE == this.getGroupStyle();
    }

    public boolean isHeaderGroup() {

        return HEADERGROUP_STYLE == getGroupStyle();
    }

    /**
     * Example: positionId 7 makes this true; with positionId 2 only isTabListWithNewApi is true
     * among the positionId checks.
     */
    public boolean isConfigedUpstairs() {

        return UPSTAIRS_STYLE == getPositionId();
    }

    public boolean isHeaderGroupUseNewApi() {
        return ABOVE_TABLIST_STYLE == getPositionId();
    }

    public boolean isListHeaderGroup() {

        return LIST_HEADERGROUP_STYLE == getGroupStyle();
    }

    public boolean isListHeaderGroupWithNewApi() {
        return BETWEEN_TABLIST_AND_DATALIST_STYLE == getPositionId();
    }

    public boolean isListGroupWithNewApi() {
        return DATALIST_STYLE == getPositionId();
    }

    public boolean isFooterGroup() {
        return FOOTERGROUP_STYLE == getGroupStyle();
    }

    public boolean isFooterGroupWithApi() {
        return BOTTOM_BANNER_STYLE == getPositionId();
    }

    public boolean isTabList() {

        return TABLIST_STYLE == getGroupStyle();
    }

    public boolean isTabListWithNewApi() {
        return NEW_TABLIST_STYLE == getPositionId();
    }

    @Override
    public String toString() {
        // Leaves out shopList, divider, the style objects, positionId and composition.
        return "Group [groupId=" + groupId + ", startInfo=" + startInfo + ", startBanner=" + startBanner + ", dataList=" + dataList + ", baseBeanList=" + baseBeanList
                + ", endInfo=" + endInfo + ", endBanner=" + endBanner + ", totalCount=" + totalCount + ", hasNext=" + hasNext + ", page=" + page + ", style=" + groupStyle2
                + "]";
    }

    /**
     * Returns false without touching anything when CommonUtils.isListEmpty reports dataList empty;
     * otherwise converts each string and returns true, even if none of them matched a known type.
     * Strings whose type matches none of the branches are dropped.
     */
    public boolean parse() {
        /**
         * check null
         */
        if (CommonUtils.isListEmpty(dataList)) {
            return false;
        }

        // prepare baseBeanList
        ensureBaseBeanList();

        // For each string, checkTemplate first copies its classType onto this group, and the
        // inherited isProduct, isBanner, isBrand, isShop and isContainer checks then pick the
        // class to deserialize; if the string fails to parse as JSON, the previous item's
        // classType stays in place.
        for (String data : dataList) {

            /**
             * 根据模版标记选择解析的类
             */
            checkTemplate(data);

            // new a object
            BaseBean baseBean = null;
            // Shops are kept apart from the other items and collected into shopList instead of
            // baseBeanList.
            Shop shop = null;

            // isProduct
            if (isProduct()) {
                baseBean = JsonUtils.fromJson(data, Product.class);
            } else if (isBanner()) {
                baseBean = JsonUtils.fromJson(data, Banner.class);
            } else if (isBrand()) {
                baseBean = JsonUtils.fromJson(data, Brand.class);
            } else if (isShop()) {
                shop = JsonUtils.fromJson(data, Shop.class);
            } else if (isContainer()) {
                // A Container gets its own parse() call after deserialization, and its classType
                // is then set to "container" whatever the JSON held.
                baseBean = JsonUtils.fromJson(data, Container.class);
                ((Container) baseBean).parse();
                baseBean.setClassType("container");
            }

            // add to list
            if (baseBean != null) {
                getBaseBeanList().add(baseBean);
            }

            if (shop != null) {
                getShopList().add(shop);
            }
        }

        // release memory
        dataList.clear();

        // dataList was cleared just above, so a repeat call has nothing to convert and cannot add
        // the same items twice.
        return true;
    }

    private void ensureBaseBeanList() {
        if (baseBeanList == null) {
            baseBeanList = new ArrayList<BaseBean>();
        }
    }

    /**
     * Reads the classType property with fastjson and stores it through setClassType; a missing key
     * yields null, which is stored as is. Returns the value, or an empty string when the input
     * parses to null or throws. Exceptions are logged by message and never propagate, so one
     * malformed entry does not stop parse().
     */
    private String checkTemplate(String data) {

        String template = "";

        try {
            JSONObject jo = JSON.parseObject(data);

            if (jo != null) {
                template = jo.getString("classType");
                setClassType(template);
            }

        } catch (Exception e) {
            Logger.error(e.getMessage());
        }

        return template;

    }

    /**
     * Appends the other group's items after this one's and takes its end banner, end info, total
     * count, paging state and data-list style, while this group keeps its own start banner and
     * start info at the head of the merged list. Shops in the other group's shopList are not
     * carried over. group must be non-null; getBaseBeanList creates a list when missing, so addAll
     * always has one.
     */
    public void add(Group group) {
        ensureBaseBeanList();
        baseBeanList.addAll(group.getBaseBeanList());

        setEndInfo(group.getEndInfo());
        setEndBanner(group.getEndBanner());
        setTotalCount(group.getTotalCount());
        setHasNext(group.isHasNext());
        setPage(group.getPage());
        setDataListStyle(group.getDataListStyle());
    }

    /**
     * Counts baseBeanList only, so a group holding nothing but shops reports 0.
     */
    public int size() {
        if (CommonUtils.isListEmpty(baseBeanList)) {
            return 0;
        }
        return baseBeanList.size();
    }

    @Override
    public CountDown getCountdown() {
        return countdown2;
    }

    @Override
    public void setCountdown(CountDown countdown) {
        this.countdown2 = countdown;
    }

    public DataListStyle getDataListStyle() {
        return dataListStyle;
    }

    public void setDataListStyle(DataListStyle dataListStyle) {
        this.dataListStyle = dataListStyle;
    }

    public GroupStyle getStyle() {
        return style;
    }

    public void setStyle(GroupStyle style) {
        this.style = style;
    }

    public int getPositionId() {
        return positionId;
    }

    public void setPositionId(int positionId) {
        this.positionId = positionId;
    }

    /**
     * Each of these returns false when dataListStyle is null, so they can be called before any
     * style is set or after add() copies a null one.
     */
    public boolean isBrandGroup() {
        return (null != dataListStyle) && dataListStyle.isBrandStyle();
    }

    public boolean isBannerGroup() {
        return (null != dataListStyle) && dataListStyle.isBannerStyle();
    }

    public boolean isShopGroup() {
        return (null != dataListStyle) && dataListStyle.isShopStyle();
    }

    public boolean isProductGroup() {
        return (null != dataListStyle) && dataListStyle.isProductStyle();
    }

    public String getComposition() {
        return composition;
    }

    public void setComposition(String composition) {
        this.composition = composition;
    }
}
