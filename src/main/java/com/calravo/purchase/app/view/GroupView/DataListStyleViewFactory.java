/*
 * Singleton that maps a group's data-list style id to brand page builders in
 * BrandGroupViewFactory. Style 2000 builds the brand info top view and 2001 builds the stacked
 * brand list. Other ids or a missing style give null, and both builders can also return null.
 */
package com.calravo.purchase.app.view.GroupView;

import android.content.Context;
import android.view.View;

import com.calravo.purchase.app.model.DataListStyle;
import com.calravo.purchase.app.model.Group;

/**
 * 当dataListStyleId有值时候的渲染逻辑
 */
public class DataListStyleViewFactory {

    public static DataListStyleViewFactory getInstance(){
        return DataListStyleHolder.INSTANCE;
    }

    /**
     * Callers must handle a null result. The 2000 builder also needs mContext to be a
     * NewBrandInsidePageActivity.
     */
    public View createView(Context mContext, Group group){
        DataListStyle dataListStyle = group.getDataListStyle();
        View view = null;
        if(dataListStyle != null){
            int styleId = dataListStyle.getStyleId();
            //根据样式的ID绘制不同的View
            switch (styleId){
                case 2000://品牌首页的广告样式和公告样式
                    view = createAnnouncementView(mContext, group);
                    break;
                case 2001://品牌首页的列表样式
                    view = createListView(mContext, group);
                    break;
                default:
                    break;
            }
        }
        return view;
    }

    /**
     * 品牌首页的列表样式
     * @param mContext
     * @param group
     * @return
     */
    private View createListView(final Context mContext, Group group){
        return BrandGroupViewFactory.createBrandListView(mContext, group);
    }

    /**
     * 品牌首页的广告样式
     * @param mContext
     * @param group
     * @return
     */
    private View createAnnouncementView(final Context mContext, Group group){
        return BrandGroupViewFactory.createBrandInfoView(mContext, group);
    }

    /**
     * The holder class is loaded on the first getInstance call, so the single instance is built
     * lazily and only once.
     */
    private static class DataListStyleHolder{
        private static final DataListStyleViewFactory INSTANCE = new DataListStyleViewFactory();
    }

}
