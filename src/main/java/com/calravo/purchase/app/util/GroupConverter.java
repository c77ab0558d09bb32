/*
 * Builds and reshapes Group objects for list display. toBannerGroup flattens a Group's list style
 * and group style into a BannerGroup, keeping only beans that report themselves as banners.
 * addProductsToGroup and addBannerToGroup append beans to an existing Group and set its list style
 * so the group renders as products or banners. convertFeedAds wraps each feed ad entry in its own
 * Group, copying its style fields into a new DataListStyle and GroupStyle.
 */
package com.calravo.purchase.app.util;

import com.calravo.core.utils.collection.CollectionUtils;
import com.calravo.purchase.app.model.Banner;
import com.calravo.purchase.app.model.BannerGroup;
import com.calravo.purchase.app.model.BaseBean;
import com.calravo.purchase.app.model.DataListStyle;
import com.calravo.purchase.app.model.Group;
import com.calravo.purchase.app.model.GroupStyle;
import com.calravo.purchase.app.model.Product;
import com.calravo.purchase.app.view.CountDownTypeMapper;
import com.calravo.purchase.social.bean.FeedAdListData;
import com.calravo.purchase.social.bean.FeedAdListStyleData;

import java.util.ArrayList;
import java.util.List;

/*******
 * 用于实现一些Group对象转换成BannerGroup对象的工具类
 */
public class GroupConverter {

    /***
     * 将group对象转换成bannerGroup对象
     */
    public static BannerGroup toBannerGroup(Group group) {

        // Every style field has a default, so a group without a DataListStyle still converts, with
        // style 0, no gaps and sliding mode "0".
        DataListStyle dataListStyle = group.getDataListStyle();
        int style = 0;
        int numberPerRow = 0;
        boolean hasGap = false;
        boolean hasVerticalGap = false;// 默认值为0
        int timeInterval = 0;
        float imgScale = 0f;
        float scrollColumns = 0;// 默认为0
        String slidingMode = "0";

        if (dataListStyle != null) {
            style = dataListStyle.getStyleId();
            // Gap and divider flags are stored as ints; only the value 1 means true, and any other
            // value means false.
            hasVerticalGap = dataListStyle.getGapVertical() == 1 ? true
                    : false;
            String styleType = dataListStyle.getStyleType();
            // The sliding mode is carried as a string, so an int mode of 2 becomes "2".
            slidingMode = dataListStyle.getSlidingMode() + "";
            numberPerRow = dataListStyle.getColumns();
            hasGap = dataListStyle.getGapHorizontal() == 1 ? true : false;
            imgScale = dataListStyle.getImgScale();
            scrollColumns = dataListStyle.getScrollColumns();
            timeInterval = dataListStyle.getSlidingInterval();
        }

        boolean hasAboveLine = false;
        boolean hasBottomLine = false;
        int groupStyle = 0;
        String groupImgUrl = "";
        float groupImgScale = 0f;

        // Without a GroupStyle, the group has no divider lines and an empty background image URL.
        if (group.getStyle() != null) {
            hasAboveLine = group.getStyle().getDividerTop() == 1 ? true
                    : false;
            hasBottomLine = group.getStyle().getDividerBottom() == 1 ? true
                    : false;
            groupStyle = group.getStyle().getStyleId();
            groupImgUrl = group.getStyle().getBackImgUrl();
            groupImgScale = group.getStyle().getBackImgScale();
        }

        // getBaseBeanList must be non-null, because extractBanners iterates it directly.
        ArrayList<BaseBean> beans = group.getBaseBeanList();
        BannerGroup bannerGroup = new BannerGroup();


        bannerGroup.setSlidingMode(slidingMode + "");
        bannerGroup.setNumberPerRow(numberPerRow);
        bannerGroup.setStartInfo(group.getStartInfo());
        bannerGroup.setEndInfo(group.getEndInfo());
        bannerGroup.setHasGap(hasGap);
        bannerGroup.setHasVerticalGap(hasVerticalGap);
        bannerGroup.setHasAboveLine(hasAboveLine);
        bannerGroup.setHasBottomLine(hasBottomLine);
        // The under-line spacing follows the bottom divider flag rather than a field of its own.
        bannerGroup.setHasUnderLineSpace(hasBottomLine);
        bannerGroup.setTitle(group.getTitle());
        bannerGroup.setImgUrl(group.getImgUrl());
        bannerGroup.setDescription(group.getDescription());
        bannerGroup.setSubTitle(group.getSubTitle());
        bannerGroup.setBannerList(GroupConverter.extractBanners(beans));
        bannerGroup.setTimeInterval(timeInterval);
        bannerGroup.setStyle(style);
        bannerGroup.setImgScale(imgScale);
        // The numeric group id is stored on the BannerGroup as a string.
        bannerGroup.setId(group.getGroupId() + "");
        bannerGroup.setGroupStyle(groupStyle);
        bannerGroup.setViewPadding(group.getViewPadding());// 设置边距
        bannerGroup.setGroupImgUrl(groupImgUrl);
        bannerGroup.setGroupImgScale(groupImgScale);
        bannerGroup.setScrollColumns(scrollColumns);

        return bannerGroup;
    }

    /**
     * 添加商品对象到分组中
     */
    public static void addProductsToGroup(ArrayList<Product> products, Group group) {
        // Each product is tagged "Product" and appended to the group's existing list, so the list
        // must already exist.
        for (BaseBean bean : products) {
            bean.setClassType("Product");
            group.getBaseBeanList().add(bean);
        }
        // An existing list style is reused and only its column count and type are overwritten, so
        // other fields such as gaps are kept.
        DataListStyle dataListStyle = group.getDataListStyle() == null ? new DataListStyle() : group.getDataListStyle();
        dataListStyle.setColumns(2);
        dataListStyle.setStyleType("Product");
        group.setDataListStyle(dataListStyle);
        group.setBaseBeanList(group.getBaseBeanList());
    }

    /**
     * 添加Banner到分组中
     */
    public static void addBannerToGroup(BaseBean banner, Group group) {
        // Unlike addProductsToGroup, this always replaces the group's list style with a new one,
        // style id 200 and type "Banner", and drops any earlier settings.
        DataListStyle dataListStyle = new DataListStyle();
        dataListStyle.setStyleId(200);
        dataListStyle.setStyleType("Banner");
        banner.setClassType("Banner");
        group.getBaseBeanList().add(banner);

        group.setDataListStyle(dataListStyle);
        group.setBaseBeanList(group.getBaseBeanList());
    }


    /***
     * 从baseBean数组中提取Banner
     */
    private static ArrayList<Banner> extractBanners(ArrayList<BaseBean> beans) {
        ArrayList<Banner> banners = new ArrayList<>();
        for (BaseBean bean : beans) {
            // The cast relies on isBanner() returning true only for Banner instances; other bean
            // types are skipped.
            if (bean.isBanner()) {
                banners.add((Banner) bean);
            }
        }
        return banners;
    }

    /**
     * 转换信息流广告
     */
	public static List<Group> convertFeedAds(List<FeedAdListData> dataList) {
		List<Group> groupList = new ArrayList<Group>();
		// A null or empty input gives an empty list, and the output keeps one group per input
		// entry in the same order.
		if(!CollectionUtils.isEmpty(dataList)){
			for(FeedAdListData data: dataList){
				groupList.add(convertFeedAd(data));
			}
		}
		
		return groupList;
	}
    
    /**
     * 转换信息流广告
     */
	private static Group convertFeedAd(FeedAdListData feedAd) {
        Group group = new Group();
        // A null entry or one without data still yields an empty Group, so the result list never
        // gets shorter than the input.
        if (feedAd == null) {
            return group;
        }
        if (null == feedAd.getDataList()) {
            return group;
        }
        ArrayList<BaseBean> beans = new ArrayList<>();
		// The ad data is copied into a new list, so later additions to the group do not touch the
		// feed ad's own list.
		beans.addAll(feedAd.getDataList());
		group.setBaseBeanList(beans);
		if (null != feedAd.getStyle()) {
			FeedAdListStyleData styleData = feedAd.getStyle();
			DataListStyle articleStyle = new DataListStyle();
			// The incoming style id passes through CountDownTypeMapper before being stored, so the
			// stored id may differ from the feed's value.
			articleStyle.setStyleId(CountDownTypeMapper
					.mapType(styleData.getStyleId()));
			articleStyle.setImgScale(styleData.getImgScale());

			articleStyle.setColumns(styleData.getColumns());
			articleStyle.setSlidingMode(styleData.getSlidingMode());
			articleStyle.setGapHorizontal(styleData.getGapHorizontal());
			articleStyle.setGapVertical(styleData.getGapVertical());
			articleStyle.setSlidingInterval(styleData.getSlidingInterval());
			group.setDataListStyle(articleStyle);
			// Only the top and bottom divider flags go into the group style; its style id and
			// background image are left at their defaults.
			GroupStyle articleGroupStyle = new GroupStyle();
			articleGroupStyle.setDividerBottom(styleData.getDividerBottom());
			articleGroupStyle.setDividerTop(styleData.getDividerTop());
			group.setStyle(articleGroupStyle);
		}
        return group;
    }
}
