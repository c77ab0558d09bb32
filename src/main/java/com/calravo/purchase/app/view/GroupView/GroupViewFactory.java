/*
 * Picks a content view for a Group from its list style id (3000 banner, 3001 looper, 3002 search
 * results) and hands it to GroupLineDecorator.wrapWithLines, together with the group converted by
 * GroupConverter.toBannerGroup. One shared factory is kept in InstanceHolder and is created when
 * getInstance first loads that holder class.
 */
package com.calravo.purchase.app.view.GroupView;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.calravo.purchase.app.model.Group;
import com.calravo.purchase.app.util.GroupConverter;
import com.calravo.purchase.view.SearchResultShopView;

public class GroupViewFactory {

    private static class InstanceHolder {
        private static final GroupViewFactory instance = new GroupViewFactory();
    }

    /**
     * 获取实例
     */
    public static GroupViewFactory getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 创建视图
     */
    public View createView(Context context, Group group) {
        // Stays null for any style id other than the three below, and that null is still passed on
        // to wrapWithLines.
        View contentView = null;
        int styleId = group.getDataListStyle().getStyleId();
        if (styleId == 3000) {
            contentView = createBannerView(context, group);
        } else if (styleId == 3001) {
            contentView = createLooperView(context, group);
        }else if (styleId == 3002) {
            contentView = createSearchView(context, group);
        }

        return GroupLineDecorator.wrapWithLines(GroupConverter.toBannerGroup(group), contentView);
    }

    @NonNull
    private View createLooperView(Context context, Group group) {
        return ShopViewBuilder.createLooperView(context, group);
    }

    private View createBannerView(Context context, Group group) {
        return ShopViewBuilder.createBannerView(context, group);
    }

    /**
     * Unlike the other two styles, this view is built here and given the whole group, not only its
     * shop list.
     */
    private View createSearchView(Context context, Group group) {
        SearchResultShopView searchResultShopView = new SearchResultShopView(context);
        searchResultShopView.setData(group);
        return searchResultShopView;
    }
}
